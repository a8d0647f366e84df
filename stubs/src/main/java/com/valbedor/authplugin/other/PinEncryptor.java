// Stand-in for the bank-card auth plug-in's PinEncryptor (com.valbedor.authplugin.other): builds
// the card PIN block (ISO 9564 format 0: the PIN field XOR the card number's last 12 digits before
// the check digit), as hex. The bank's key encryption is not here: the plug-in's tasks never pay.
package com.valbedor.authplugin.other;

public class PinEncryptor {

    public static String encrypt(String pin, String cardNo, String key) {
        StringBuilder pinField = new StringBuilder(String.format("%02d", pin.length())).append(pin);
        while (pinField.length() < 16) pinField.append('F');
        String digits = cardNo == null ? "" : cardNo.replaceAll("\\D", "");
        String pan = digits.length() > 1 ? digits.substring(0, digits.length() - 1) : "";
        pan = "000000000000" + pan;
        String panField = "0000" + pan.substring(pan.length() - 12);
        StringBuilder block = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            int v = Character.digit(pinField.charAt(i), 16) ^ Character.digit(panField.charAt(i), 16);
            block.append(Character.toUpperCase(Character.forDigit(v, 16)));
        }
        return block.toString();
    }
}
