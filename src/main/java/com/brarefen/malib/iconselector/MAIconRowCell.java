/*
 * Shows up to four icons side by side as one row of a list, with the row centred inside the
 * appearance's maximum cell width. The constructor builds the four icon views once, and the cell
 * reuses them for every row it is bound to. update() refreshes all four slots from the bound
 * IconRowItem, while updateIconsIncrementally() only reveals slots that are still hidden. A tap on
 * an icon reports the cell, the slot index and the row's IconNameList through IconRowListener.
 */
package com.brarefen.malib.iconselector;

import android.content.Context;
import android.view.View;

import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.CellEventListener;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.Point;
import com.brarefen.sslib.SSListViewPreloadableCell;

import java.util.ArrayList;

/**
 * 아이콘 열에 대응하는 셀
 */
public class MAIconRowCell extends SSListViewPreloadableCell {
    /**
     * Built from 0 and 15 dp values; only left and right are read, and their sum is removed from
     * the row width before it is split among the icons.
     */
    static Insets rowMargin = new Insets(AppUtils.dpToPx(0), AppUtils.dpToPx(15), AppUtils.dpToPx(0), AppUtils.dpToPx(15));
    /**
     * 열 별 아이콘의 개수
     */
    public final int kMAIconRowCellNumIcons = 4;
    /**
     * Holds exactly kMAIconRowCellNumIcons views, in slot order; measure, layout and update all
     * index into it by slot.
     */
    public ArrayList<IconPreviewView> iconViews;

    public MAIconRowCell(Context context, final IconRowListener listener) {
        super(context, listener);

        this.iconViews = new ArrayList<IconPreviewView>();

        // 셀 안의 아이콘들을 만든다.
        for (int i = 0; i < kMAIconRowCellNumIcons; ++i) {
            // Each view starts hidden so that an empty slot shows nothing until update() finds a
            // name for it.
            IconPreviewView iconView = new IconPreviewView(context);
            iconView.setVisibility(View.INVISIBLE);

            // 선택을 위한 태그
            iconView.spacing = i;

            // 클릭시 리스너를 호출한다.
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IconPreviewView tagView = (IconPreviewView) view;

                    // The item is read when the tap happens, not when the listener is made, so a
                    // cell reused for another row reports that row's list.
                    IconRowItem rowItem = (IconRowItem) getItem();
                    IconNameList iconNameList = rowItem.effectList;

                    listener.onIconClicked(MAIconRowCell.this, tagView.spacing, iconNameList);
                }
            });
            getContentView().addView(iconView);

            this.iconViews.add(iconView);
        }
    }

    public MAIconRowCell(Context context, CellEventListener listener) {
        // Throws ClassCastException if the listener is not an IconRowListener.
        this(context, (IconRowListener) listener);
    }

    @Override
    protected Point measureContent(int spec1, int spec2) {
        int specMode1 = View.MeasureSpec.getMode(spec1);
        int specMode2 = View.MeasureSpec.getMode(spec2);
        int specSize1 = View.MeasureSpec.getSize(spec1);
        int specSize2 = View.MeasureSpec.getSize(spec2);

        int maxCellWidth = Math.min(Appearance.getInstance().getInt(Appearance.MAX_CELL_WIDTH_KEY), specSize1);
        // The usable width is split four ways and the same value is used for the height, so icons
        // are square. For example, with maxCellWidth 720 and side margins summing to 40 px, each
        // icon is 170 px square; any remainder of the division is dropped.
        int iconWidth = (maxCellWidth - (rowMargin.left + rowMargin.right)) / 4;

        // 셀 안의 아이콘들을 배치한다.
        for (int i = 0; i < kMAIconRowCellNumIcons; ++i) {
            IconPreviewView iconView = iconViews.get(i);

            iconView.measure(
                    View.MeasureSpec.makeMeasureSpec(iconWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(iconWidth, View.MeasureSpec.EXACTLY));
        }

        // The cell takes the full offered width, and its height is one icon tall.
        return new Point(specSize1, iconWidth);
    }
    @Override
    protected void layoutContent(boolean changed, int l, int t, int r, int b) {
        int specWidth = r - l;

        // centralize
        int maxCellWidth = Math.min(Appearance.getInstance().getInt(Appearance.MAX_CELL_WIDTH_KEY), specWidth);
        // Centres the icon span in the full width. With specWidth 1080, maxCellWidth 720 and
        // margins of 40, the result is (1080 - 680) / 2 = 200, so icons start at 200, 370, 540 and
        // 710.
        int paddingLeft = (specWidth-(maxCellWidth - (rowMargin.left + rowMargin.right)))/2;

        int left = paddingLeft;
        for(int i = 0; i < kMAIconRowCellNumIcons; ++i) {
            IconPreviewView iconView = iconViews.get(i);

            iconView.layout(left, 0, left + iconView.getMeasuredWidth(), iconView.getMeasuredHeight());
            left += iconView.getMeasuredWidth();
        }
    }

    /**
     * 아이템을 업데이트한다.
     */
    @Override
    public void update() {
        super.update();
        final IconRowItem iconRowItem = AppUtils.castIfInstance(IconRowItem.class, item);

        // Slots past the end of the name list are cleared and hidden, so a reused cell shows no
        // icons from its previous row. A name that is not a String still shows its slot but leaves
        // its image unchanged.
        for (int i = 0; i < kMAIconRowCellNumIcons; ++i) {
            IconPreviewView iconView = iconViews.get(i);
            if (i < iconRowItem.effectList.names.size()) {
                Object iconName = iconRowItem.effectList.names.get(i);

                if (iconName instanceof String) {
                    iconView.avatarView.setImageURI((String) iconName);
                }
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.avatarView.setImageURI((String) null);
                iconView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 아이콘을 순차적으로 보여준다.
     */
    public void updateIconsIncrementally() {
        final IconRowItem iconRowItem = AppUtils.castIfInstance(IconRowItem.class, item);

        for (int i = 0; i < kMAIconRowCellNumIcons; ++i) {
            IconPreviewView iconView = iconViews.get(i);
            // Slots that are already visible are left alone, so icons shown earlier are not
            // reloaded. Slots beyond the list are not hidden here.
            if (i < iconRowItem.effectList.names.size() && iconView.getVisibility() == View.INVISIBLE) {
                Object iconName = iconRowItem.effectList.names.get(i);

                if (iconName instanceof String) {
                    iconView.avatarView.setImageURI((String) iconName);
                }
                iconView.setVisibility(View.VISIBLE);
            }
        }
    }


    public static interface IconRowListener extends CellEventListener {
        /**
         * The index is the tapped slot, from 0 to 3.
         */
        public void onIconClicked(MAIconRowCell cell, int index, IconNameList list);
    }
}
