package com.elveza.android.kaihu.api;

import com.elveza.android.kaihu.service.KaihuApi;

public class KaihuApiImpl implements KaihuApi {
}
