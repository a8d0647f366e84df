/*
 * Contract for recording events, adding values and storing event data per TYPE. Each TYPE carries
 * a lowercase key.
 */
package com.elveza.android.h5.base;

public interface IH5IntegralManager {
  public enum TYPE {
    ADD_STOCK("addstock"),
    OPEN_NEWS("opennews"),
    SHARE("sharecount");

    private TYPE(String type) {
      this.type = type;
    }

    @Override
    public String toString() {
      // Gives the key rather than the constant name, e.g. SHARE prints as "sharecount".
      return type;
    }

    private String type;
  }

  void recordEvent(TYPE type);

  void addIntegral(TYPE type, int value);

  void recordEventData(TYPE type, String data);

  void onPageShown();

  void refresh();

  void clear2();
}
