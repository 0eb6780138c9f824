/*
 * Two shared int arrays held as constants; final fixes each array reference, not its elements.
 */
package com.dalvito.forty.rabbanas;

public final class ResourceAttrs {
    public static final int[] appearanceAttrs = {16842927, 16842948, 2130968854, 2130969040, 2130969056, 2130969129, 2130969183,
            2130969503};
    public static final int[] layoutAttrs = {16842931, 2130969117, 2130969121};
}
