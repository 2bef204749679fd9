package app.home.action;

public class ActionParams {
}
