/*
 * Single-method contract for closing a footer menu from outside it.
 */
package com.velvoro.fix.gui.interfaces;

public interface IFooterMenu {

    void close ();
}
