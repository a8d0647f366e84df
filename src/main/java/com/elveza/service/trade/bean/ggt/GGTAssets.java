package com.elveza.service.trade.bean.ggt;

import com.elveza.service.trade.bean.Assets;

/**
 * The 港股通 assets of an account as the GGT assets query (5033) answers them: total assets,
 * available funds, the HK-connect market value and available funds, and the floating profits of
 * the Shanghai and Shenzhen links (the fields of Assets that the GGT home shows).
 */
public class GGTAssets extends Assets {
}
