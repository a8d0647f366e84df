package com.elveza.emlive.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import cn.jiajixin.nuwa.Hack;

class RTMPBaseFragment$26
  extends AnimatorListenerAdapter
{
  final RTMPBaseFragment fragment;
  
  RTMPBaseFragment$26(RTMPBaseFragment fragment)
  {
    this.fragment = fragment;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  /**
   * isAnimating is true from start to end. Cancelling also reaches onAnimationEnd, which clears
   * the flag.
   */
  public void onAnimationEnd(Animator animator)
  {
    super.onAnimationEnd(animator);
    this.fragment.isAnimating = false;
  }
  
  public void onAnimationStart(Animator animator)
  {
    super.onAnimationStart(animator);
    this.fragment.isAnimating = true;
  }
}
