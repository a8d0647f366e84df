/*
 * Shows a list whose first rows are pending, not-yet-confirmed fund amounts and whose remaining
 * rows are products. Products are drawn either by a caller's ProductViewFactory over a supplied
 * list or by a wrapped BaseAdapter. Whichever of the three setters runs first creates the inner
 * ProductListAdapter and installs it; later calls only swap data and ask for a refresh. The
 * adapter maps every position below the unconfirmed count to the unconfirmed list and shifts the
 * rest down by that count. The item click listener applies the same shift, so callers see
 * product-relative positions. Tapping an unconfirmed row opens a holding-detail screen for that
 * fund.
 */
package com.elveza.android.fund.ui.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.ui.FundContentList;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * List that shows unconfirmed items above the product items.
 *
 * @param <T> type of the product items
 */

public class FundProductList<T> extends FundContentList {
    /**
     * View type ids returned by getItemViewType. VIEW_TYPES fixes getViewTypeCount at 2, so the
     * two row kinds are recycled separately.
     */
    private static final int TYPE_PRODUCT = 0;
    private static final int TYPE_UNCONFIRMED = 1;
    private static final int[] VIEW_TYPES = new int[]{TYPE_PRODUCT, TYPE_UNCONFIRMED};
    /**
     * When set, this builds product rows over the supplied list; when null, product rows come from
     * productAdapter.
     */
    private ProductViewFactory productViewFactory;
    private BaseAdapter productAdapter;
    private ProductListAdapter listAdapter;

    /**
     * When true, rows alternate two backgrounds, and unconfirmed rows also get a white indicator
     * and a white share background.
     */
    private boolean backgroundColorChange;
    /**
     * For these three unconfirmed-row settings, zero or less keeps the layout's own value. The
     * text size is applied in pixels.
     */
    private float unconfirmedTextSize;
    private int unconfirmedNameWidth;
    private float unconfirmedNameWeight;

    public FundProductList(Context context) {
        this(context, null);
    }

    public FundProductList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.bg_cell_normal);
        setPadding(0, 1, 0, 0);
    }

    /**
     * 设置待确认列表
     */
    public void setUnconfirmedList(List<AssetsData> unconfirmedData) {
        // The adapter is created once, by whichever setter runs first. Later calls only replace
        // data and refresh.
        if (listAdapter == null) {
            listAdapter = new ProductListAdapter();
            listAdapter.setUnconfirmedData(unconfirmedData);
            super.setAdapter(listAdapter);
        } else {
            listAdapter.setUnconfirmedData(unconfirmedData);
            adapter.notifyDataSetChanged();
        }
    }

    public void setProductList(List<T> data, ProductViewFactory productViewFactory) {
        // The factory is stored before the adapter is created, so getView can already use it on
        // the first layout.
        this.productViewFactory = productViewFactory;
        if (listAdapter == null) {
            listAdapter = new ProductListAdapter();
            listAdapter.setProductData(data);
            super.setAdapter(listAdapter);
        } else {
            listAdapter.setProductData(data);
            adapter.notifyDataSetChanged();
        }
    }

    public void setProductAdapter(BaseAdapter productAdapter) {
        // A non-null wrapped adapter becomes the source of the product row count. Its own refresh
        // is forwarded through this adapter's notifyDataSetChanged.
        this.productAdapter = productAdapter;
        if (listAdapter == null) {
            listAdapter = new ProductListAdapter();
            super.setAdapter(listAdapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void setBackgroundColorChange(boolean backgroundColorChange) {
        this.backgroundColorChange = backgroundColorChange;
    }

    public void setUnconfirmedTextSize(float unconfirmedTextSize) {
        this.unconfirmedTextSize = unconfirmedTextSize;
    }

    public void setUnconfirmedNameWidth(int unconfirmedNameWidth) {
        this.unconfirmedNameWidth = unconfirmedNameWidth;
    }

    public void setUnconfirmedNameWeight(float unconfirmedNameWeight) {
        this.unconfirmedNameWeight = unconfirmedNameWeight;
    }

    private class ProductListAdapter extends BaseAdapter {
        /**
         * Both lists start empty, so counting works before any data is supplied.
         */
        private List<T> productList = new ArrayList<T>();
        private List<AssetsData> unconfirmedList = new ArrayList<AssetsData>();
        /**
         * Cached when unconfirmed data is set, this marks where product rows begin. With 3
         * unconfirmed items, position 3 is product 0.
         */
        private int unconfirmedCount;

        LayoutInflater inflater;

        public ProductListAdapter() {
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setUnconfirmedData(List<AssetsData> unconfirmedList) {
            this.unconfirmedList = unconfirmedList;
            unconfirmedCount = unconfirmedList.size();
        }

        public void setProductData(List<T> productList) {
            this.productList = productList;
        }

        @Override
        public int getCount() {
            // Total rows are product rows plus unconfirmed rows. For example, 2 unconfirmed items
            // and 5 products give 7 rows.
            return (productAdapter == null ? productList.size() : productAdapter.getCount()) + unconfirmedList.size();
        }

        @Override
        public Object getItem(int position) {
            if (position >= unconfirmedCount) {
                // Product positions are shifted down by the unconfirmed count before lookup in the
                // product source.
                return productViewFactory == null ? productAdapter.getItem(position - unconfirmedCount) : productList.get(position - unconfirmedCount);
            } else {
                return unconfirmedList.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position >= unconfirmedCount ? TYPE_PRODUCT : TYPE_UNCONFIRMED;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPES.length;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            if (viewType == TYPE_UNCONFIRMED) {
                ViewHolder holder;
                // Only views tagged with a ViewHolder come from this branch. Any other convertView
                // is re-inflated rather than reused.
                if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                    convertView = inflater.inflate(R.layout.f_item_pay_on_way, parent, false);
                    // A fixed width is applied first. A positive weight then replaces it with zero
                    // width plus that weight, so the weight wins when both are set.
                    if (unconfirmedNameWidth > 0) {
                        convertView.findViewById(R.id.item_name_container)
                                .setLayoutParams(new LinearLayout.LayoutParams(unconfirmedNameWidth, LayoutParams.MATCH_PARENT, 0));
                    }
                    if (unconfirmedNameWeight > 0) {
                        convertView.findViewById(R.id.item_name_container).setLayoutParams(
                                new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, unconfirmedNameWeight));
                    }
                    // When getDividerHeight() reports a positive height, the item's own divider is
                    // hidden.
                    if (getDividerHeight() > 0) {
                        convertView.findViewById(R.id.item_divider).setVisibility(View.GONE);
                    }
                    holder = new ViewHolder(convertView);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                bindUnconfirmedView(position, holder);
                // A fresh listener is attached on every bind, so it captures the position
                // currently bound to this view.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AssetsData data = (AssetsData) listAdapter.getItem(position);
                        final Context context = getContext();

                        String code = data.getFundCode();
                        String name = data.getFundName();
                        Fund fund = new Fund();
                        Intent intent = new Intent();
                        intent.setClassName(context, "com.elveza.android.fund.fundtrade.activity.hold.FundHoldDetailActivity");
                        Bundle b = new Bundle();
                        // The fund type is looked up by code. With no type, the user sees a
                        // warning and no screen opens.
                        String fundType = StockQueryHelper.getInstance(context).getUserFundCode(code);
                        if (DisplayFormatUtil.isEmptyValue(fundType)) {
                            new DialogManager(context).sendWarningMessage("暂无数据");
                            return;
                        }
                        fund.setmFundCode(code);
                        fund.setmFundName(name);
                        fund.setmFundType(fundType);


                        b.putSerializable("fund", fund);
                        intent.putExtras(b);
                        // A host activity that implements GoBackListener is notified before the
                        // detail screen starts.
                        if (context instanceof GoBackListener) {
                            ((GoBackListener) context).setGoBack();
                        }
                        context.startActivity(intent);
                    }
                });
            } else if (viewType == TYPE_PRODUCT) {
                if (productViewFactory != null) {
                    // Views carrying a ViewHolder tag are unconfirmed rows. They are dropped here,
                    // so the factory builds a new product view instead of reusing one.
                    if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                        convertView = null;// an unconfirmed-item view is not reused for a product row
                    }
                    // The factory and the wrapped adapter both receive product-relative positions.
                    convertView = productViewFactory.getProductView(position - unconfirmedCount, convertView, parent);
                } else {
                    // This applies the same rule as above for the wrapped adapter.
                    if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                        convertView = null;
                    }
                    convertView = productAdapter.getView(position - unconfirmedCount, convertView, parent);
                }
            }

            // Parity uses the whole-list position, so stripes continue across both row kinds: row
            // 0 is light, row 1 dark, row 2 light.
            if (backgroundColorChange && convertView != null) {
                convertView.setBackgroundResource(position % 2 == 0
                                                          ? R.drawable.list_bg_light_myassets : R.drawable.list_bg_dark_myassets);
            }

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            // The wrapped adapter is refreshed before this adapter notifies the list.
            if (productAdapter != null) {
                productAdapter.notifyDataSetChanged();
            }
            super.notifyDataSetChanged();
        }

        private void bindUnconfirmedView(int position, ViewHolder holder) {
            if (backgroundColorChange) {
                holder.indicatorView.setImageResource(R.drawable.tri_indicator_white);
                holder.shareView.setBackgroundColor(getResources().getColor(R.color.white));
            }
            AssetsData data = unconfirmedList.get(position);
            String name = data.getFundName();
            // Names under 9 characters go on the first line with the code below. Longer names
            // break after 8 characters. For example, a 10-character name shows 8 characters, a
            // newline, then the last 2 characters, a space and the code.
            if (name.length() < 9) {
                holder.nameView.setText(name + "\n" + data.getFundCode());
            } else {
                holder.nameView.setText(name.substring(0, 8) + "\n" + name.substring(8) + " " + data.getFundCode());
            }
            if (unconfirmedTextSize > 0) {
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unconfirmedTextSize);
            }
            holder.shareView.setText("待确认金额：" + data.getUnconfirmShare() + "元");
        }
    }

    /**
     * Caches the name, share and indicator views of an unconfirmed row and tags the root with
     * itself. getView uses that tag to tell the two row kinds apart.
     */
    private static class ViewHolder {
        private TextView nameView;
        private TextView shareView;
        private ImageView indicatorView;

        public ViewHolder(View root) {
            nameView = (TextView) root.findViewById(R.id.item_name);
            shareView = (TextView) root.findViewById(R.id.item_share);
            indicatorView = (ImageView) root.findViewById(R.id.tri_indicator);
            root.setTag(this);
        }
    }

    /**
     * Passes on only product item clicks, with positions relative to the product items.
     */
    private class FilteredItemClickListener implements OnItemClickListener {
        private OnItemClickListener delegate;

        public FilteredItemClickListener(OnItemClickListener onItemClickListener) {
            this.delegate = onItemClickListener;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks on unconfirmed rows are dropped, and product clicks are shifted. With 2
            // unconfirmed rows, a click at position 3 reaches the delegate as 1. The id is passed
            // through unchanged.
            if (delegate != null && position >= listAdapter.unconfirmedCount) {
                delegate.onItemClick(parent, view, position - listAdapter.unconfirmedCount, id);
            }
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Every listener set through this method is wrapped, so callers receive only product
        // clicks at product-relative positions.
        super.setOnItemClickListener(new FilteredItemClickListener(listener));
    }

    /**
     * Builds one product row from a product-relative position, following the same contract as an
     * adapter's getView.
     */
    public interface ProductViewFactory {
        View getProductView(int position, View convertView, ViewGroup parent);
    }


}
