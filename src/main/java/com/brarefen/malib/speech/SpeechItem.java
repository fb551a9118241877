/*
 * One text to speak with its delay and rate, which default to 0 and 1.
 */
package com.brarefen.malib.speech;

public class SpeechItem {
    public float delay;
    public float rate;
    public String text;

    public SpeechItem(String txt) {
        this.text = txt;
        this.delay = 0.0f;
        this.rate = 1.0f;
    }
}
