/*
 * Adds fileContent to the value inherited from ResultDto. Both checks treat null and empty text
 * the same way.
 */
package net.cytenix.alphacomm.network.dto;

import android.text.TextUtils;

/**
 * An order's delivery: a top-up code in value, or a Base64 image in fileContent, or neither.
 */
public class DeliveryResultDto extends ResultDto {

    private String fileContent;

    /**
     * Both "" and null give false.
     */
    public boolean hasTopUpCode() {
        return !TextUtils.isEmpty(value);
    }

    public boolean hasImageCode() {
        return !TextUtils.isEmpty(fileContent);
    }

    public String getFileContent() {
        return fileContent;
    }
}
