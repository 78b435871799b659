/*
 * Subclasses Application only so that the shared AppManager instance is created when the process
 * starts.
 */
package logo.maker.maker.everything;

import android.app.Application;

import core.AppManager;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppManager.getInstance();
    }
}
