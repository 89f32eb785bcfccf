// Stand-in for androidx FragmentManager: a thin wrapper over the framework FragmentManager.
package androidx.fragment.app;

public class FragmentManager {

    private final android.app.FragmentManager frameworkManager;

    public FragmentManager(android.app.FragmentManager frameworkManager) {
        this.frameworkManager = frameworkManager;
    }

    public Fragment findFragmentById(int id) {
        // Throws ClassCastException for plain framework fragments.
        return (Fragment) frameworkManager.findFragmentById(id);
    }

    android.app.FragmentManager getFrameworkManager() {
        return frameworkManager;
    }
}
