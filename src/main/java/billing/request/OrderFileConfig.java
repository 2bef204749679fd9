/*
 * Path of order.data in the app files directory, fixed when the class loads, so AppRuntime.context
 * must already be set.
 */
package billing.request;

import app.lifecycle.AppRuntime;

import java.io.File;

public class OrderFileConfig {
    public static final String orderFilePath = AppRuntime.context.getFilesDir() + File.separator + "order.data";
}
