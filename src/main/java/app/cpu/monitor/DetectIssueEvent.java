/*
 * Empty marker event that CpuProblemRecorder posts after saving a run's problem apps.
 */
package app.cpu.monitor;

public class DetectIssueEvent {

    public DetectIssueEvent() {
    }
}
