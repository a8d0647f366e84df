/*
 * Shows and edits the K-line chart settings held by KLineConfigHolder.config. onCreate loads one
 * KLineConfigData, fills every widget from it, and wires handlers that change that same object and
 * then save it through config.update. The two list dialogs save on the main thread. The switches,
 * the price-adjustment radio group, the per-index switches and the drag reordering queue their
 * saves on a single-thread executor, which onDestroy shuts down. The index list from the config is
 * shared by the adapter and the drag callback, so a reorder changes what the adapter shows and is
 * then saved with the config.
 */
package com.elveza.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.kline.KlineOnlineCheck;
import com.elveza.android.kline.config.IndexData;
import com.elveza.android.kline.config.IndexParamTable;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.SocketManager;
import com.elveza.android.sdk.net.socket.protocol.p6100.dto.FuquanType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.LogUtil.Logger2;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KLineConfigActivity extends BaseActivity {
	KLineConfigData klineConfig;
	TextView primaryIndexView;
	TextView indexTypeView;
	UISwitch gapSwitch;
	UISwitch jingjiaSwitch;
	UISwitch highLowSwitch;
	UISwitch dkSwitch;
	RadioButton houFuquanButton;
	RadioButton noFuquanButton;
	RadioButton qianFuquanButton;
	RadioGroup fuquanGroup;
	RecyclerView indexListView;
	List<String> indexList;
	IndexAdapter indexAdapter;
	ItemTouchHelper dragHelper;
	/**
	 * One worker thread runs the queued saves one at a time, in the order they were submitted, so
	 * a later toggle's save cannot finish before an earlier one's.
	 */
	ExecutorService executor = Executors.newSingleThreadExecutor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kline_config);
		EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
		titleBar.setTitleText("K线设置").setLeftOnClickListener(new View.OnClickListener() {

			public void onClick(View btn) {
				finish();
			}
		});
		// If reading the stored config throws, a freshly built KLineConfigData is used instead, so
		// the screen still opens; the error is only logged.
		try {
			klineConfig = KLineConfigHolder.config.get();
		} catch (Exception e) {
			klineConfig = new KLineConfigData();
			Logger2.e("KLineConfigActivity", "exception getConfig:" + e.getMessage());
		}
		indexListView = (RecyclerView) findViewById(R.id.rv_index_list);
		primaryIndexView = (TextView) findViewById(R.id.tv_primary_index);
		indexTypeView = (TextView) findViewById(R.id.tv_index_type);
		gapSwitch = (UISwitch) findViewById(R.id.cb_show_gap);
		jingjiaSwitch = (UISwitch) findViewById(R.id.cb_show_jingjia);
		highLowSwitch = (UISwitch) findViewById(R.id.cb_show_high_low);
		dkSwitch = (UISwitch) findViewById(R.id.cb_show_dk);
		houFuquanButton = (RadioButton) findViewById(R.id.rb_hou_fq);
		qianFuquanButton = (RadioButton) findViewById(R.id.rb_qian_fq);
		noFuquanButton = (RadioButton) findViewById(R.id.rb_no_fq);
		fuquanGroup = (RadioGroup) findViewById(R.id.rg_fuquan);
		// Any adjustment type other than the two named ones checks the "no adjustment" button.
		if (klineConfig.getFuquan() == FuquanType.HOU_FUQUAN) {
			houFuquanButton.setChecked(true);
		} else if (klineConfig.getFuquan() == FuquanType.QIAN_FUQUAN) {
			qianFuquanButton.setChecked(true);
		} else {
			noFuquanButton.setChecked(true);
		}
		gapSwitch.setSwitchState(klineConfig.isShowGap());
		jingjiaSwitch.setSwitchState(klineConfig.isShowJingjia());
		highLowSwitch.setSwitchState(klineConfig.isShowHighAndLow());
		dkSwitch.setSwitchState(klineConfig.isShowDKPoint());
		// The DK point row is shown only while KlineOnlineCheck.isOnline() is true; otherwise it
		// is removed from the layout with GONE.
		if (KlineOnlineCheck.isOnline()) {
			findViewById(R.id.rl_show_dk).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.rl_show_dk).setVisibility(View.GONE);
		}
		primaryIndexView.setText(klineConfig.getKlineIndexType());
		// The count is shown with the "个" suffix, which is the same text format the count dialog
		// later matches against its entries.
		indexTypeView.setText(klineConfig.getIndexTypeCount() + "个");
		findViewById(R.id.rl_primary_index).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(KLineConfigActivity.this, R.style.EMDialogListTheme);
				// Preselects the entry equal to the current main-chart type; if none matches,
				// entry 0 stays selected.
				final String[] items = klineConfig.getIndexListOfPrimaryPic().toArray(new String[0]);
				String indexType = klineConfig.getKlineIndexType();
				int defaultSelect = 0;
				for (int i = 0; i < items.length; i++) {
					if (indexType.equals(items[i])) {
						defaultSelect = i;
						break;
					}
				}

				builder.setSingleChoiceItems(items, defaultSelect, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String newType = items[which];
						// Only these four types send an analytics event; any other chosen type is
						// still stored and saved below.
						if ("均线".equals(newType)) {
							EMLogEvent.w(primaryIndexView, "fx.k.ztzb.jx");
						} else if ("ENE".equals(newType)) {
							EMLogEvent.w(primaryIndexView, "fx.k.ztzb.ene");
						} else if ("BOLL".equals(newType)) {
							EMLogEvent.w(primaryIndexView, "fx.k.ztzb.boll");
						} else if ("EXPMA".equals(newType)) {
							EMLogEvent.w(primaryIndexView, "fx.k.ztzb.expma");
						}
						klineConfig.setKlineIndexType(newType);
						primaryIndexView.setText(newType);
						// This save runs on the main thread, unlike the switch and drag saves that
						// go through the executor.
						KLineConfigHolder.config.update(klineConfig);
						dialog.dismiss();
					}
				});
				builder.setTitle("主图指标设置");
				builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		findViewById(R.id.rl_index_type).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(KLineConfigActivity.this, R.style.EMDialogListTheme);
				final String[] items = klineConfig.INDEX_TYPE_COUNT;
				// The current count is turned into the entry text for matching, e.g. a count of 2
				// becomes "2个"; if no entry matches, entry 0 is preselected.
				String indexType = klineConfig.getIndexTypeCount() + "个";
				int defaultSelect = 0;
				for (int i = 0; i < items.length; i++) {
					if (indexType.equals(items[i])) {
						defaultSelect = i;
						break;
					}
				}

				builder.setSingleChoiceItems(items, defaultSelect, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen index is zero-based, so the stored count is which + 1:
						// picking the third entry stores 3. This mapping holds only while
						// INDEX_TYPE_COUNT lists its entries in ascending order starting at one.
						klineConfig.setIndexTypeCount(which + 1);
						indexTypeView.setText((which + 1) + "个");
						KLineConfigHolder.config.update(klineConfig);
						dialog.dismiss();
					}
				});
				builder.setTitle("副图指标个数");
				builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();

			}
		});
		// Each switch delegate writes its flag into the shared config at once and leaves the save
		// to the executor, so the UI thread does not wait for it.
		gapSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {

			@Override
			public void onUISwitchDelegate(boolean isOn) {
				klineConfig.setShowGap(isOn);
				if (isOn) {
					EMLogEvent.wC(gapSwitch, "fx.k.qk", "on");
				} else {
					EMLogEvent.wC(gapSwitch, "fx.k.qk", "off");
				}

				executor.submit(new Runnable() {

					@Override
					public void run() {
						KLineConfigHolder.config.update(klineConfig);
					}
				});
			}
		});
		jingjiaSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {

			@Override
			public void onUISwitchDelegate(boolean isOn) {
				klineConfig.setShowJingjia(isOn);
				executor.submit(new Runnable() {

					@Override
					public void run() {
						KLineConfigHolder.config.update(klineConfig);
					}
				});
			}
		});
		highLowSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {

			@Override
			public void onUISwitchDelegate(boolean isOn) {
				klineConfig.setShowHighAndLow(isOn);
				executor.submit(new Runnable() {

					@Override
					public void run() {
						KLineConfigHolder.config.update(klineConfig);
					}
				});
			}
		});
		dkSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {

			@Override
			public void onUISwitchDelegate(boolean isOn) {
				klineConfig.setShowDKPoint(isOn);
				executor.submit(new Runnable() {

					@Override
					public void run() {
						KLineConfigHolder.config.update(klineConfig);
					}
				});
			}
		});
		// Any checked id other than the back- and forward-adjusted buttons is treated as no
		// adjustment.
		fuquanGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_hou_fq) {
					klineConfig.setFuquan(FuquanType.HOU_FUQUAN);
					EMLogEvent.wC(houFuquanButton, "fx.k.cfq", "后复权");
				} else if (checkedId == R.id.rb_qian_fq) {
					klineConfig.setFuquan(FuquanType.QIAN_FUQUAN);
					EMLogEvent.wC(qianFuquanButton, "fx.k.cfq", "前复权");
				} else {
					klineConfig.setFuquan(FuquanType.NO_FUQUAN);
					EMLogEvent.wC(noFuquanButton, "fx.k.cfq", "不复权");
				}
				executor.submit(new Runnable() {

					@Override
					public void run() {
						KLineConfigHolder.config.update(klineConfig);
					}
				});

			}
		});
		// The same list object is handed to both the drag callback and the adapter, so swaps made
		// by the callback are what the adapter binds next.
		indexList = klineConfig.getIndexList();

		dragHelper = new ItemTouchHelper(new IndexTouchCallback(indexList));
		dragHelper.attachToRecyclerView(indexListView);
		indexAdapter = new IndexAdapter(this, indexList);
		indexListView.setLayoutManager(new LinearLayoutManager(this));
		indexListView.setAdapter(indexAdapter);
		// Nested scrolling is turned off for the index list.
		indexListView.setNestedScrollingEnabled(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown lets saves already queued finish but accepts no new ones.
		executor.shutdown();
	}

	/**
	 * Binds one row per index name, each with a name, an on/off switch, an optional parameters
	 * link and a drag handle, reading state from the config's index map.
	 */
	class IndexAdapter extends RecyclerView.Adapter {
		LayoutInflater inflater;
		List<String> indexNames;
		List<String> defaultNames;

		IndexAdapter(Context context, List<String> indexNames) {
			inflater = LayoutInflater.from(context);
			this.indexNames = indexNames;
			// Names in this table are the ones that get a parameters link opening the index
			// setting screen.
			this.defaultNames = IndexParamTable.indexNames;

		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((IndexViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		// View type 1 marks an index that is not available and is shown as a zero-height row
		@Override
		public int getItemViewType(int position) {
			String indexName = indexNames.get(position);
			if (indexName.equals("DK提示") || indexName.equals("DK点")) {
				// DK rows show when online or with either monitor permission; the three monitor
				// rows need one of the monitor permissions; the two retail rows need the
				// retail-line permission. For example, "散户线" without that permission returns type
				// 1.
				return KlineOnlineCheck.isOnline() || SocketManager.hasMonitorPermission() || SocketManager.hasExtendedMonitorPermission() ? super.getItemViewType(position) : 1;
			} else if (indexName.equals("生命线") || indexName.equals("主力监控") || indexName.equals("散户监控")) {
				return SocketManager.hasMonitorPermission() || SocketManager.hasExtendedMonitorPermission() ? super.getItemViewType(position) : 1;
			} else if (indexName.equals("散户线") || indexName.equals("主力意愿")) {
				return SocketManager.hasRetailLinePermission() ? super.getItemViewType(position) : 1;
			} else {
				return super.getItemViewType(position);
			}
		}

		public IndexViewHolder createHolder(ViewGroup parent, int viewType) {
			View view = inflater.inflate(R.layout.list_item_kline_index, parent, false);
			ViewGroup.LayoutParams params = view.getLayoutParams();
			// Hidden rows stay in the list, keeping positions and order intact for dragging and
			// saving, but are inflated with zero height.
			if (viewType == 1) {
				params.height = 0;
				view.setLayoutParams(params);
			}
			return new IndexViewHolder(view);
		}

		public void bindHolder(IndexViewHolder holder, final int position) {
			final String indexName = indexNames.get(position);
			holder.nameView.setText(indexName);
			// The switch changes the isOn field of this map entry directly, and the whole config
			// is then saved, so no copy has to be written back.
			final IndexData indexData = klineConfig.getIndexMap().get(indexName);
			holder.enableSwitch.setSwitchState(indexData.isOn);
			// The delegate is set again on every bind because holders are recycled; the captured
			// indexData must belong to the row being shown now.
			holder.enableSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {

				@Override
				public void onUISwitchDelegate(boolean isOn) {
					indexData.isOn = isOn;
					executor.submit(new Runnable() {

						@Override
						public void run() {
							KLineConfigHolder.config.update(klineConfig);
						}
					});
				}
			});
			// Row 0 is fixed: no drag handle and no switch, and its link opens the moving-average
			// settings screen. onMove also refuses to drop anything on position 0.
			if (position == 0) {
				holder.dragHandle.setVisibility(View.INVISIBLE);
				holder.enableSwitch.setVisibility(View.INVISIBLE);
				holder.paramsView.setVisibility(View.VISIBLE);
				holder.paramsView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EMLogEvent.w(v, "more.junxian");
						Intent intent = new Intent(KLineConfigActivity.this, MASettingDetailActivity.class);
						startActivity(intent);

					}
				});
			} else {
				// Other rows get a parameters link only if their name is in the default table; the
				// name travels to the setting screen as the "index_name" extra.
				if (defaultNames.contains(indexName)) {
					holder.paramsView.setVisibility(View.VISIBLE);
					holder.paramsView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(KLineConfigActivity.this, KLineIndexSettingActivity.class);
							intent.putExtra("index_name", indexName);
							startActivity(intent);
						}
					});
				} else {
					// GONE is set explicitly because a recycled holder may still show the link
					// from an earlier row.
					holder.paramsView.setVisibility(View.GONE);
				}

				holder.dragHandle.setVisibility(View.VISIBLE);
				// The volume row hides its switch with INVISIBLE, keeping its space so the row
				// lines up with the others while it cannot be turned off here.
				if (indexName.equals("成交量")) {
					holder.enableSwitch.setVisibility(View.INVISIBLE);
				} else {
					holder.enableSwitch.setVisibility(View.VISIBLE);
				}

			}
		}

		@Override
		public int getItemCount() {
			// A null list is treated as empty, giving zero rows.
			return indexNames == null ? 0 : indexNames.size();
		}
	}

	class IndexViewHolder extends RecyclerView.ViewHolder {
		TextView nameView;
		ImageView dragHandle;
		TextView paramsView;
		UISwitch enableSwitch;

		public IndexViewHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.tv_index_name);
			dragHandle = (ImageView) itemView.findViewById(R.id.img_drag);
			paramsView = (TextView) itemView.findViewById(R.id.tv_set_params);
			enableSwitch = (UISwitch) itemView.findViewById(R.id.cb_enable);
			// Dragging starts as soon as the handle is pressed down; returning false leaves the
			// touch event unconsumed.
			dragHandle.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						dragHelper.startDrag(IndexViewHolder.this);
					}
					return false;
				}
			});
		}
	}

	/**
	 * Allows vertical dragging only; the swipe flags are 0, so onSwiped is never used to remove
	 * rows.
	 */
	class IndexTouchCallback extends ItemTouchHelper.Callback {
		List<String> indexList;

		IndexTouchCallback(List<String> indexList) {
			this.indexList = indexList;
		}

		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
		}

		/**
		 * Long press is off, so the only way to start a drag is the handle's touch listener.
		 */
		@Override
		public boolean isLongPressDragEnabled() {
			return false;
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
				RecyclerView.ViewHolder target) {
			final int fromPosition = viewHolder.getAdapterPosition();
			final int toPosition = target.getAdapterPosition();
			// The first row stays in place
			if (toPosition == 0) {
				return false;
			}
			// Adjacent swaps carry the dragged item one place at a time, which is the same as
			// removing it and inserting it at the target. From 1 to 3: swap(1,2) then swap(2,3),
			// so the item ends at 3 and the old items 2 and 3 move up to 1 and 2.
			if (fromPosition < toPosition) {
				for (int i = fromPosition; i < toPosition; i++) {
					Collections.swap(indexList, i, i + 1);
				}
			} else {
				for (int i = fromPosition; i > toPosition; i--) {
					Collections.swap(indexList, i, i - 1);
				}
			}
			// The adapter is told about the move only after the list has changed, so the rows it
			// rebinds read the new order.
			indexAdapter.notifyItemMoved(fromPosition, toPosition);

			// ItemTouchHelper calls onMove for each position crossed during one drag, so a long
			// drag can queue several saves in a row.
			executor.submit(new Runnable() {

				@Override
				public void run() {
					KLineConfigHolder.config.update(klineConfig);
				}
			});
			// Returning true tells ItemTouchHelper that the move was applied.
			return true;
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		}

	}
}
