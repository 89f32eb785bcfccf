// Stand-in for androidx Fragment: the framework Fragment under the support name, so layout <fragment> tags inflate it.
package androidx.fragment.app;

/**
 * Unlike androidx, a framework Fragment subclass.
 */
public class Fragment extends android.app.Fragment {

    public Fragment() {
    }
}
