// Stand-in for the support library's FragmentManager, which is served only as an Android archive
// that Maven can't put on a class path: the platform's FragmentManager under the imported name.
package android.support.v4.app

/**
 * The support library's FragmentManager is its own class, but here the name is only the
 * platform's.
 */
typealias FragmentManager = android.app.FragmentManager
