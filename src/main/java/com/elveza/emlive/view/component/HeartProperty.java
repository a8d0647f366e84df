package com.elveza.emlive.view.component;

/** The state of one flying heart of PeriscopeLayout (InBazierEvalutor keeps one per path). */
public class HeartProperty {
}
