/*
 * Builds and shows AlertDialogs through one shared instance: message dialogs with up to three text
 * buttons, dialogs wrapping a caller's view, and themed item lists with a cancel button. The short
 * showDialog overloads fill in empty texts, a null listener or true for back-key cancelling, then
 * pass everything to the eight-argument showDialog. A button is added only when its text is
 * present. Its click goes to the matching DialogClikListener method, or dismisses the dialog when
 * no listener was given. Each method creates and shows its dialog in the same call.
 */
package com.elveza.android.gubainfo.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.LogUtil.Logger;
import com.elveza.android.util.StringUtil;

public class GubaDialogUtil {

	/**
	 * Created on the first getInstance call and returned to every later caller; the class keeps no
	 * other state.
	 */
	private static GubaDialogUtil gubaDialogUtil;

	public static GubaDialogUtil getInstance() {
		if (gubaDialogUtil == null)
			gubaDialogUtil = new GubaDialogUtil();
		return gubaDialogUtil;
	}

	/**
	 * Two-button form: no neutral button and no listener, so either button only dismisses, and the
	 * back key cancels.
	 */
	public void showDialog(Context c, String title, String tag,
			String textpositive, String textNegative) {
		showDialog(c, title, tag, textpositive, textNegative, "", null, true);
	}

	public void showDialog(Context c, String title, String tag,
			String textpositive, String textNegative, DialogClikListener clikListener) {
		showDialog(c, title, tag, textpositive, textNegative, "", clikListener, true);
	}
	
	public void showDialog(Context c, String title, String tag,
			String textpositive, String textNegative, DialogClikListener clikListener,boolean isCanClose) {
		showDialog(c, title, tag, textpositive, textNegative, "", clikListener, isCanClose);
	}

	/**
	 * Single-button form: the empty negative and neutral texts mean only the positive button is
	 * added.
	 */
	public void showDialog(Context c, String title, String tag, String textpositive) {
		showDialog(c, title, tag, textpositive, "", "", null, true);
	}

	public void showDialog(Context c, String title, String tag,String textpositive, DialogClikListener clikListener) {
		showDialog(c, title, tag, textpositive, "", "", clikListener, true);
	}


	/**
	 * Null or empty button texts (TextUtils.isEmpty) skip that button. If all three are "" and
	 * isCanClose is false, the user has no way to close the dialog, since outside touches are also
	 * off below.
	 */
	public void showDialog(final Context c, String title, String tag,
						   final String textpositive, final String textNegative, final String textNeutral,
						   final DialogClikListener clikListener, boolean isCanClose) {

		AlertDialog.Builder builder = new AlertDialog.Builder(c);

		builder.setMessage(tag);
		builder.setTitle(title);

		if (!TextUtils.isEmpty(textpositive)) {
			// With a listener, onPositiveClick replaces the dismiss call and receives the same
			// dialog and which value that AlertDialog passed in.
			builder.setPositiveButton(textpositive,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Logger.e("TAG", "setPositiveButton");

							if (clikListener == null) {
								dialog.dismiss();
							} else {
			                    clikListener.onPositiveClick(dialog, which);
			                }
						}
					});
		}

		if (!TextUtils.isEmpty(textNegative)) {
			builder.setNegativeButton(textNegative,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Logger.e("TAG", "setNegativeButton");

			                if (clikListener == null) {
			                    dialog.dismiss();
			                } else {
			                	clikListener.onNegativeClick(dialog, which);
			                }
						}
					});
		}

		if (!TextUtils.isEmpty(textNeutral)) {
			builder.setNeutralButton(textNeutral,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Logger.e("TAG", "setNeutralButton");

							if (clikListener == null) {
								dialog.dismiss();
							} else {
			                    clikListener.onNeutralClick(dialog, which);
			                }
						}
					});
		}

		AlertDialog alertDialog = builder.create();
		// Outside touches never cancel this dialog, whatever isCanClose says; only back-key
		// cancelling follows isCanClose.
		alertDialog.setCanceledOnTouchOutside(false);
		// 点击后退按钮是否退出AlertDialog
		alertDialog.setCancelable(isCanClose);
		alertDialog.show();
	}

	/**
	 * 可自定义dialog风格
	 * @param context
	 * @param title
	 * @param view
	 * @param positiveTitle
	 * @param neutralTitle
	 * @param negativeTitle
	 * @param isCanel
	 * @param clikListener
	 */
	  public void showCustomDialog(Context context, String title, View view, final String positiveTitle, final String neutralTitle, final String negativeTitle, final boolean isCanel, final DialogClikListener clikListener) {
		    // The caller's view becomes the body in place of a message. Button texts are checked
		    // with StringUtil.isNotBlank, so a whitespace-only title skips the button here, where
		    // showDialog would still add it.
		    AlertDialog.Builder builder = new AlertDialog.Builder(context);
		    builder.setTitle(title);
		    builder.setView(view);
		    if (StringUtil.isNotBlank(positiveTitle)) {
		        builder.setPositiveButton(positiveTitle, new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                if (clikListener != null) {
		                    clikListener.onPositiveClick(dialog, which);
		                } else {
		                    dialog.dismiss();
		                }
		            }
		        });
		    }
		    
		    if (StringUtil.isNotBlank(neutralTitle)) {
		        builder.setNeutralButton(neutralTitle, new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                if (clikListener != null) {
		                    clikListener.onNeutralClick(dialog, which);
		                } else {
		                    dialog.dismiss();
		                }
		            }
		        });
		    }
		    
		    if (StringUtil.isNotBlank(negativeTitle)) {
		        builder.setNegativeButton(negativeTitle, new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                if (clikListener != null) {
		                    clikListener.onNegativeClick(dialog, which);
		                } else {
		                    dialog.dismiss();
		                }
		            }
		        });
		    }
		    
		    final AlertDialog dialog = builder.create();
		    // isCanel governs three ways of cancelling together: the back key here, outside
		    // touches next, and clicks on the content area below.
		    dialog.setCancelable(isCanel);

		    // Unlike showDialog, touching outside cancels this dialog when isCanel is true.
		    dialog.setCanceledOnTouchOutside(isCanel);
		    dialog.show();
		    //点击界面以为意外的区域，隐藏dialog,模仿系统的dialog操作
		    dialog.getWindow().findViewById(android.R.id.content)
		    .setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {
		            //点击界面以为意外的区域，隐藏dialog,模仿系统的dialog操作
		            if (isCanel) {
		                // cancel() rather than dismiss(), so any OnCancelListener on the dialog is
		                // told as well.
		                dialog.cancel();
		            }
		        }
		    });
		}

	/**
	 * Dialog读取数组数据
	 * @param c
	 * @param items
	 * @param listener
	 */
	public void showBottomDialog(final Context c, String[] items, DialogInterface.OnClickListener listener) {

		// Picking an item calls listener with that item's index as which, and AlertDialog closes
		// the list afterwards. The 取消 button, the back key, outside touches and content-area
		// clicks all cancel it instead.
		final AlertDialog dialog = new AlertDialog.Builder(c, R.style.EMDialogListTheme)
				.setItems(items, listener).setCancelable(true)
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		//点击界面以为意外的区域，隐藏dialog,模仿系统的dialog操作
		dialog.getWindow().findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击界面以为意外的区域，隐藏dialog,模仿系统的dialog操作
				dialog.cancel();
			}
		});

	}

	/**
	 * Dialog读取数组数据
	 * @param c
	 * @param items
	 * @param customView
	 * @param listener
	 */
	public void showBottomDialogWithTitle(final Context c, String[] items,View customView, DialogInterface.OnClickListener listener) {

		// Same steps as showBottomDialog, except customView replaces the standard title area above
		// the items.
		final AlertDialog dialog = new AlertDialog.Builder(c, R.style.EMDialogListTheme).setCustomTitle(customView)
				.setItems(items, listener).setCancelable(true)
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		//点击界面以为意外的区域，隐藏dialog,模仿系统的dialog操作
		dialog.getWindow().findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击界面以为意外的区域，隐藏dialog,模仿系统的dialog操作
				dialog.cancel();
			}
		});

	}

	/**
	 * Empty callbacks let a caller override only the buttons it uses. Once an instance is passed,
	 * the dialog methods call it instead of dismissing, for every button that is shown.
	 */
	public static class DialogClikListener {
	    public void onPositiveClick(DialogInterface dialog, int which) {
	    }

	    public void onNeutralClick(DialogInterface dialog, int which) {
	    }

	    public void onNegativeClick(DialogInterface dialog, int which) {
	    }
	}
}
