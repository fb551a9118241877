/*
 * Text item model rendered by SSListViewCheckBoxCell, created disabled and not clickable.
 */
package com.brarefen.sslib;

public class CheckBoxCellModel extends SSTextItem {

    public String label;


    public CheckBoxCellModel(){

        setEnabled(false);
        setClickable(false);

    }

    @Override
    public Class getCellClass(){
        return SSListViewCheckBoxCell.class;
    }

}
