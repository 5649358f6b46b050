/*
 * Lets the user pick a country calling code from a searchable list and records the pick before
 * closing. The default code from the launching intent marks the initial selection. The full list
 * is loaded once in initView and kept on the activity, while the adapter holds only the rows
 * currently shown. Each change in the search box rebuilds the adapter's rows from the full list.
 * Tapping a row stores the selection through CountryCodeHelper, notifies CountryListener and
 * finishes with the slide animation; back and the title's left icon finish the same way without
 * making a new selection.
 */
package com.dratalor.accountui.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnemex.account.helper.CountryCodeHelper;
import com.pelnemex.account.manager.CountryListener;
import com.dratalor.account.main.R;
import com.dratalor.account.main.databinding.WxaccountActivityAccountCountryAreaBinding;
import com.dratalor.accountui.ui.helper.ActivityLaunchHelper;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AccountCountryAreaActivity extends BaseAccountActivity<WxaccountActivityAccountCountryAreaBinding> {

    /**
     * Intent extra key read in initVariables; its value is matched against each model's phoneCode
     * to preselect a row.
     */
    public static final String DEFAULT_KEY = "default_key";
    /**
     * The literal is replaced by whatever initVariables reads from the intent.
     */
    private String mDefaultCode = "+86";

    /**
     * Full, unfiltered country list. filterDataByKey always filters from this list and never from
     * the adapter's current rows, so both narrowing and widening a search work.
     */
    private List<CountryCodeHelper.CountryModel> mCountryModelList;
    private CountryAreaAdapter mAdapter;

    @Override
    public void initVariables(@NotNull Intent intent) {
        super.initVariables(intent);
        mDefaultCode = intent.getStringExtra(DEFAULT_KEY);
    }

    @Override
    public void initView() {
        viewBinding.includeAccountTitle.ivLeft.setOnClickListener(leftListener);
        viewBinding.includeAccountTitle.tvRight.setVisibility(View.INVISIBLE);
        viewBinding.includeAccountTitle.tvTitle.setVisibility(View.VISIBLE);
        viewBinding.includeAccountTitle.tvTitle.setText(R.string.account_select_country_area);

        mCountryModelList = CountryCodeHelper.getCountryModelList(getApplicationContext());
        mAdapter = new CountryAreaAdapter(this);
        // The adapter copies the models into its own list, so later clearData calls on the adapter
        // leave this activity's full list intact.
        mAdapter.addData(mCountryModelList);
        // Preselects the row whose phoneCode equals the default. This goes through
        // setSelected(int), so a match also persists the code and fires CountryListener before the
        // user taps anything; with no match, nothing is selected.
        mAdapter.setSelected(mDefaultCode);
        viewBinding.lvCountryCode.setAdapter(mAdapter);
        viewBinding.lvCountryCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current, possibly filtered rows, which is the
                // same list setSelected(int) reads from.
                mAdapter.setSelected(position);
                mAdapter.notifyDataSetChanged();
                finishWithAnimation();
            }
        });

        viewBinding.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than the callback's argument; both already hold the new
                // text when this callback runs.
                String content = viewBinding.etSearch.getText().toString();
                filterDataByKey(content);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void initViewModel() {

    }

    @Override
    public boolean isFitSystem() {
        return true;
    }

    @Override
    public boolean isStatusBarDark() {
        return true;
    }

    @Override
    public void onBackPressed() {
        finishWithAnimation();
    }

    private View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishWithAnimation();
        }
    };

    /**
     * Adapter over the rows currently shown plus a single selected model. The selection is kept as
     * a model rather than a position, so it stays meaningful while the rows are filtered.
     */
    private class CountryAreaAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context mContext;

        public CountryAreaAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        /**
         * Shadows the activity's field of the same name; inside this class it always means the
         * rows currently shown.
         */
        private List<CountryCodeHelper.CountryModel> mCountryModelList = new ArrayList<CountryCodeHelper.CountryModel>();

        public void addData(List<CountryCodeHelper.CountryModel> datas) {
            mCountryModelList.addAll(datas);
        }

        public void clearData() {
            mCountryModelList.clear();
        }

        @Override
        public int getCount() {
            return mCountryModelList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCountryModelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Stays null until a setSelected call finds a row, and while it is null getView marks no
         * row.
         */
        private CountryCodeHelper.CountryModel mSelectedModel;

        /**
         * Scans linearly for the first model whose phoneCode equals code, counting positions so
         * the int overload can be reused. For example, if the third model matches, index is 2 at
         * the break.
         */
        public void setSelected(String code) {
            int index = 0;

            for (CountryCodeHelper.CountryModel item : mCountryModelList) {
                if (code.equals(item.phoneCode)) {
                    setSelected(index);
                    break;
                }
                index++;
            }
        }

        public String getSelectedCode() {
            if (mSelectedModel == null) {
                return null;
            }
            return mSelectedModel.phoneCode;
        }

        /**
         * Besides recording the model, this persists its code and country and notifies
         * CountryListener, so every call is visible outside this screen.
         */
        public void setSelected(int position) {
            mSelectedModel = mCountryModelList.get(position);
            CountryCodeHelper.setLastPhoneCode(mSelectedModel.phoneCode);
            //缓存国家
            CountryCodeHelper.setLastCountry(mSelectedModel);
            CountryListener.INSTANCE.onDataChange(mSelectedModel);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Inflates only when no recycled row is given and caches the child views in a Holder
            // tag, so later calls only rebind text and state.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.wxaccount__layout_account_area_item, null, false);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            CountryCodeHelper.CountryModel model = mCountryModelList.get(position);
            // The label is the name followed by the code in parentheses; for example, a model
            // named Chile with code +56 shows as Chile (+56).
            String content = new StringBuilder(model.countryName).append(" (").append(model.phoneCode).append(")").toString();
            boolean selected = false;
            if (mSelectedModel != null) {
                // Matches on countryName rather than identity, so an equal-named model still shows
                // as selected.
                selected = mSelectedModel.countryName.equals(model.countryName);
            }
            holder.tvContent.setText(content);
            holder.tvContent.setSelected(selected);
            holder.ivIcon.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);

            return convertView;
        }

        public class Holder {
            TextView tvContent;
            ImageView ivIcon;

            public Holder(View itemView) {
                tvContent = itemView.findViewById(R.id.tv_content);
                ivIcon = itemView.findViewById(R.id.iv_icon);
            }
        }
    }

    /**
     * On a press, hides the keyboard when the focused view is an EditText and the touch lands
     * outside it, then dispatches normally. Other actions go to the window first and fall back to
     * the activity's default dispatch only when the window does not consume them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                closeKeyBord();
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch point with the field's rectangle from getLocationInWindow, and returns
     * false for a null or non-EditText view. The bounds are strict, so a touch exactly on an edge
     * counts as outside: a field at left 40 with width 200 spans 40 to 240, and x = 240 returns
     * true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * Keeps a model whose lower-cased name contains the lower-cased key, or whose phoneCode
     * contains that key; an empty key restores every row. The result replaces the adapter's rows,
     * and mSelectedModel is left untouched, so the selected row is marked again whenever it
     * reappears.
     */
    private synchronized void filterDataByKey(String key) {
        List<CountryCodeHelper.CountryModel> showList = new ArrayList<>();
        if (TextUtils.isEmpty(key)) {
            showList.addAll(mCountryModelList);
        } else {
            // Only the name is lower-cased; phone codes are matched as stored against the lowered
            // key.
            String lowerKey = key.toLowerCase();
            for (CountryCodeHelper.CountryModel result : mCountryModelList) {
                String countryName = result.countryName.toLowerCase();
                if (countryName.startsWith(lowerKey) || countryName.contains(lowerKey)) {
                    showList.add(result);
                } else if (result.phoneCode.startsWith(lowerKey) || result.phoneCode.contains(lowerKey)) {
                    showList.add(result);
                }
            }
        }
        mAdapter.clearData();
        mAdapter.addData(showList);
        mAdapter.notifyDataSetChanged();
    }

    private void finishWithAnimation() {
        ActivityLaunchHelper.finishWithAnimation(this);
    }
}
