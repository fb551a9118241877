/*
 * Text item model rendered by SSListViewEditTextCell; it holds input text and a hint, both null
 * until their setters run, and it is created disabled.
 */
package com.brarefen.sslib;

public class EditTextCellModel extends SSTextItem {
    private String text;
    private String hint;

    public EditTextCellModel(){

        super();

        setEnabled(false);

    }

    @Override
    public Class getCellClass(){
        return SSListViewEditTextCell.class;
    }


    public void setInputText(String text){
        this.text = text;
    }

    public void setHint(String hint){
        this.hint = hint;
    }

    public String getInputText(){
        return this.text;
    }

    public String getHint(){
        return this.hint;
    }

}
