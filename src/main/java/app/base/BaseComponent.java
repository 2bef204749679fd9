/*
 * Declares a concrete activity type that adds nothing to BaseActivity.
 */
package app.base;

import app.ui.base.BaseActivity;

public class BaseComponent extends BaseActivity {}
