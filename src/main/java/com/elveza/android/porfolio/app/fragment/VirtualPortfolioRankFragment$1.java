package com.elveza.android.porfolio.app.fragment;

// Empty marker type; no instances are created
class VirtualPortfolioRankFragment$1 {}
