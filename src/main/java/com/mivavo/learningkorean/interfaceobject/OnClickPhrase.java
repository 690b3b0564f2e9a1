package com.mivavo.learningkorean.interfaceobject;

/**
 * A phrase row's play control calls this with the row's position.
 */
public interface OnClickPhrase {
    void playSoundPhrase(int index);
}
