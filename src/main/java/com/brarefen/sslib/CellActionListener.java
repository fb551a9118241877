package com.brarefen.sslib;

/**
 * Listener for the actions of a cell; the same callbacks as CellEventListener.
 */
public interface CellActionListener extends CellEventListener {
}
