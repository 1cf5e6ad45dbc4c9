/*
 * Builds a fixed, ordered list of every cartoon tool.
 */
package com.velvoro.fix.cartoon;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CartoonToolListKt {
    public static final List<CartoonTool> allTools() {
        // BACKGROUND comes first here, unlike the enum's declaration order, which starts at
        // RESHAPE.
        return CollectionsKt.listOf(new CartoonTool[]{CartoonTool.BACKGROUND, CartoonTool.RESHAPE, CartoonTool.NOSE, CartoonTool.SCALE,
                CartoonTool.EYEBROWS, CartoonTool.LIPS, CartoonTool.SMOOTH,
                CartoonTool.ARTBOT, CartoonTool.HAIR_COLOR});
    }
}
