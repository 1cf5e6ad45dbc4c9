/*
 * Empty GlideModuleBase subclass that adds no behavior of its own.
 */
package com.velvoro.fix.utils;

import imaging.GlideModuleBase;

public final class AppGlideModule extends GlideModuleBase {
}
