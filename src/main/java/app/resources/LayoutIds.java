/*
 * Holds one fixed layout resource id as a compile-time integer constant.
 */
package app.resources;

public final class LayoutIds {
    public static final int layoutResource = 2130903052;
}
