package com.elveza.android.fund.hybrid.bridge;

/***
 * js方法
 */
public interface HybridBridge{
    /**
     * Implementers must provide all 144 methods, and only the numbered name tells them apart. Most
     * take one String param or none. invokeBridge039 takes an int tag instead, and invokeBridge063
     * takes a loadURL string.
     */
    void invokeBridge001();

    void invokeBridge002(String param);

    void invokeBridge003();

    void invokeBridge004(String param);

    void invokeBridge005();

    void invokeBridge006();

    void invokeBridge007(String param);

    void invokeBridge008();

    void invokeBridge009();

    void invokeBridge010(String param);

    void invokeBridge011();

    void invokeBridge012();

    void invokeBridge013(String param);

    void invokeBridge014();

    void invokeBridge015();

    void invokeBridge016(String param);

    void invokeBridge017();

    void invokeBridge018();

    void invokeBridge019(String param);

    void invokeBridge020();

    void invokeBridge021();

    void invokeBridge022(String param);

    void invokeBridge023();

    void invokeBridge024();

    void invokeBridge025(String param);

    void invokeBridge026();

    void invokeBridge027(String param);

    void invokeBridge028();

    void invokeBridge029();

    void invokeBridge030(String param);

    void invokeBridge031();

    void invokeBridge032(String param);

    void invokeBridge033();

    void invokeBridge034(String param);

    void invokeBridge035();

    void invokeBridge036(String param);

    void invokeBridge037(String param);

    void invokeBridge038(String param);

    void invokeBridge039(int tag);

    void invokeBridge040(String param);

    void invokeBridge041(String param);

    void invokeBridge042(String param);

    void invokeBridge043(String param);

    void invokeBridge044(String param);

    void invokeBridge045(String param);

    void invokeBridge046(String param);

    void invokeBridge047(String param);

    void invokeBridge048(String param);

    void invokeBridge049(String param);

    void invokeBridge050(String param);

    void invokeBridge051(String param);

    void invokeBridge052(String param);

    void invokeBridge053(String param);

    void invokeBridge054(String param);

    void invokeBridge055(String param);

    void invokeBridge056(String param);

    void invokeBridge057(String param);

    void invokeBridge058(String param);

    void invokeBridge059(String param);

    void invokeBridge060(String param);

    void invokeBridge061(String param);

    void invokeBridge062(String param);

    void invokeBridge063(String loadURL);

    void invokeBridge064(String param);

    void invokeBridge065(String param);

    void invokeBridge066(String param);

    void invokeBridge067(String param);

    void invokeBridge068(String param);

    void invokeBridge069(String param);

    void invokeBridge070(String param);

    void invokeBridge071(String param);

    void invokeBridge072(String param);

    void invokeBridge073(String param);

    void invokeBridge074(String param);

    void invokeBridge075(String param);

    void invokeBridge076(String param);

    void invokeBridge077(String param);

    void invokeBridge078(String param);

    void invokeBridge079(String param);

    void invokeBridge080(String param);

    void invokeBridge081(String param);

    void invokeBridge082(String param);

    void invokeBridge083(String param);

    void invokeBridge084(String param);

    void invokeBridge085(String param);

    void invokeBridge086(String param);

    void invokeBridge087(String param);

    void invokeBridge088(String param);

    void invokeBridge089(String param);

    void invokeBridge090(String param);

    void invokeBridge091(String param);

    void invokeBridge092(String param);

    void invokeBridge093(String param);

    void invokeBridge094(String param);

    void invokeBridge095(String param);

    void invokeBridge096(String param);

    void invokeBridge097(String param);

    void invokeBridge098(String param);

    void invokeBridge099(String param);

    void invokeBridge100(String param);

    void invokeBridge101(String param);

    void invokeBridge102(String param);

    void invokeBridge103(String param);

    void invokeBridge104(String param);

    void invokeBridge105(String param);

    void invokeBridge106(String param);

    void invokeBridge107(String param);

    void invokeBridge108(String param);

    void invokeBridge109(String param);

    void invokeBridge110(String param);

    void invokeBridge111(String param);

    void invokeBridge112(String param);

    void invokeBridge113(String param);

    void invokeBridge114(String param);

    void invokeBridge115(String param);

    void invokeBridge116(String param);

    void invokeBridge117(String param);

    void invokeBridge118(String param);

    void invokeBridge119(String param);
    void invokeBridge120(String param);
    void invokeBridge121(String param);

    void invokeBridge122(String param);

    void invokeBridge123(String param);

    void invokeBridge124();

    void invokeBridge125(String param);

    void invokeBridge126();

    void invokeBridge127(String param);

    void invokeBridge128(String param);

    void invokeBridge129();

    void invokeBridge130(String param);

    void invokeBridge131(String param);


    void invokeBridge132();


    void invokeBridge133();

    void invokeBridge134(String param);

    void invokeBridge135();

    void invokeBridge136(String param);

    void invokeBridge137(String param);


    void invokeBridge138();

    void invokeBridge139(String param);

    void invokeBridge140();

    void invokeBridge141(String param);

    void invokeBridge142();

    void invokeBridge143(String param);

    void invokeBridge144();
}
