/*
 * An abstract FragmentHostActivity subtype, bounded to FragmentNavigator types, that adds no
 * members.
 */
package app.base;

import app.ui.base.FragmentHostActivity;
import app.ui.fragment.FragmentNavigator;

public abstract class TypedBaseComponent<T extends FragmentNavigator> extends FragmentHostActivity<T> {}
