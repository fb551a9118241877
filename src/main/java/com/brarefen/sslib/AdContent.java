/*
 * Contract for ad content that exposes its loaded value and a source string.
 */
package com.brarefen.sslib;

/**
 * 広告コンテンツの基本インターフェース
 */
public interface AdContent {
    Object getValue();

    String getSource();
}
