package com.zallerio.basecode.interfaceCallback;

/**
 * Told when the user chose another zip code for the weather cards.
 */
public interface SettingZipcodeListener {
    /**
     * zipCode is the newly chosen code, passed as text.
     */
    void zipCodeUpdated(String zipCode);
}
