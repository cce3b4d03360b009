/*
 * Feeds an expandable navigation list whose group indexes 0 to 5 are each tied to one child list,
 * passed to the constructor in that order. Group titles come from a separate list. Each group row
 * gets an icon picked by its index and an arrow that reflects whether it is open. Each child row
 * shows an underlined heading plus up to eight item names, with click and long-click handlers
 * built by ExpandableListener from the child's URLs. Group and child rows are inflated anew on
 * each call and filled at once.
 */
package com.prinenix.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinenix.bean.NavigationChildBean;
import com.prinenix.intl.R;
import com.prinenix.controller.ExpandableListener;

import java.util.List;

/**
 * 导航的listview adapter
 */

public class NaviExpandableListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;

	/**
	 * mcontext is handed to every ExpandableListener created while binding child rows.
	 */
	private Context mcontext;

	/**
	 * Six child lists, read by group index 0 to 5 in the order declared here.
	 */
	private List<NavigationChildBean> housing_group;
	private List<NavigationChildBean> secondhand_group;
	private List<NavigationChildBean> household_group;
	private List<NavigationChildBean> catering_roup;
	private List<NavigationChildBean> job_group;
	private List<NavigationChildBean> business_group;

	/**
	 * Index k here pairs with child list k and icon k, so entries beyond index 5 get neither.
	 */
	private List<String> groupData; // lv parent

	public NaviExpandableListAdapter(Context context, List<String> pdata,
			List<NavigationChildBean> housingGD,
			List<NavigationChildBean> secondhandGD,
			List<NavigationChildBean> householdGD, List<NavigationChildBean> cateringGD,
			List<NavigationChildBean> jobGD, List<NavigationChildBean> businessGD) {

		mInflater = LayoutInflater.from(context);
		this.mcontext = context;

		this.housing_group = housingGD;
		this.secondhand_group = secondhandGD;
		this.household_group = householdGD;
		this.catering_roup = cateringGD;
		this.job_group = jobGD;
		this.business_group = businessGD;
		this.groupData = pdata;
	}

	/**
	 * Returns null for a group index outside 0 to 5 instead of throwing; inside that range an
	 * out-of-range childPosition makes List.get throw.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		Object child = null;
		if (groupPosition == 0) {
			child = housing_group.get(childPosition);
		}
		if (groupPosition == 1) {
			child = secondhand_group.get(childPosition);
		}
		if (groupPosition == 2) {
			child = household_group.get(childPosition);
		}
		if (groupPosition == 3) {
			child = catering_roup.get(childPosition);
		}
		if (groupPosition == 4) {
			child = job_group.get(childPosition);
		}
		if (groupPosition == 5) {
			child = business_group.get(childPosition);
		}
		return child;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Groups beyond index 5 report zero children, so they expand to nothing even if groupData
	 * lists them.
	 */
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		if (groupPosition == 0) {
			count = housing_group.size();
		}
		if (groupPosition == 1) {
			count = secondhand_group.size();
		}
		if (groupPosition == 2) {
			count = household_group.size();
		}
		if (groupPosition == 3) {
			count = catering_roup.size();
		}
		if (groupPosition == 4) {
			count = job_group.size();
		}
		if (groupPosition == 5) {
			count = business_group.size();
		}
		return count;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// convertView is ignored: each call inflates a new child row and looks up all nine text
		// views again.
		ClassifyHolder childHolder = new ClassifyHolder();
		View view = mInflater.inflate(R.layout.member_childitem, null);
		childHolder.classifylv2_title = (TextView) view
				.findViewById(R.id.lv2child_titlename);// 更多一个链接

		childHolder.classifylv3_title1 = (TextView) view
				.findViewById(R.id.classifylistview_information1);

		childHolder.classifylv3_title2 = (TextView) view
				.findViewById(R.id.classifylistview_information2);

		childHolder.classifylv3_title3 = (TextView) view
				.findViewById(R.id.classifylistview_information3);

		childHolder.classifylv3_title4 = (TextView) view
				.findViewById(R.id.classifylistview_information4);

		childHolder.classifylv3_title5 = (TextView) view
				.findViewById(R.id.classifylistview_information5);

		childHolder.classifylv3_title6 = (TextView) view
				.findViewById(R.id.classifylistview_information6);

		childHolder.classifylv3_title7 = (TextView) view
				.findViewById(R.id.classifylistview_information7);
		childHolder.classifylv3_title8 = (TextView) view
				.findViewById(R.id.classifylistview_information8);

		view.setTag(childHolder);

		// childItem stays null unless groupPosition is 0 to 5, and it is dereferenced right after,
		// so this method needs a group in that range.
		NavigationChildBean childItem = null;
		if (groupPosition == 0) {
			childItem = housing_group.get(childPosition);
		} else if (groupPosition == 1) {
			childItem = secondhand_group.get(childPosition);
		}

		else if (groupPosition == 2) {
			childItem = household_group.get(childPosition);
		} else if (groupPosition == 3) {
			childItem = catering_roup.get(childPosition);
		} else if (groupPosition == 4) {
			childItem = job_group.get(childPosition);
		} else if (groupPosition == 5) {
			childItem = business_group.get(childPosition);
		}

		List<String> inforNames = childItem.getInforName();// inforname和inforurl数量相等
		List<String> inforUrls = childItem.getInforUrl();

		// The title is wrapped in <u> tags and parsed as HTML so it shows underlined, and clicking
		// it uses the listener made from the child's more URL.
		childHolder.classifylv2_title.setText(Html.fromHtml("<u>"
				+ childItem.getTitlename() + "</u>"));
		ExpandableListener moreListener = new ExpandableListener(
				childItem.getMoreURL(),
				childItem.getTitlename(), mcontext);
		childHolder.classifylv2_title.setOnClickListener(moreListener.moreNaviListener());

		int i;
		// Only indexes 0 to 7 have a slot: names past the eighth are skipped, and slots with no
		// name keep whatever text the layout gives them.
		for (i = 0; i < inforNames.size(); i++) {
			if (i == 0) {
				childHolder.classifylv3_title1.setText(inforNames.get(i));
			} else if (i == 1) {
				childHolder.classifylv3_title2.setText(inforNames.get(i));
			} else if (i == 2) {
				childHolder.classifylv3_title3.setText(inforNames.get(i));
			} else if (i == 3) {
				childHolder.classifylv3_title4.setText(inforNames.get(i));
			} else if (i == 4) {
				childHolder.classifylv3_title5.setText(inforNames.get(i));
			} else if (i == 5) {
				childHolder.classifylv3_title6.setText(inforNames.get(i));
			} else if (i == 6) {
				childHolder.classifylv3_title7.setText(inforNames.get(i));
			} else if (i == 7) {
				childHolder.classifylv3_title8.setText(inforNames.get(i));
			}

		}

		// The URL at index i is paired with the name at the same index. inforNames must
		// therefore hold at least as many entries as inforUrls, or get(i) throws
		// IndexOutOfBoundsException. Listeners go only to the first eight slots.
		for (i = 0; i < inforUrls.size(); i++) {
			// A new listener is made for each item, holding that item's URL, its name and the
			// context.
			ExpandableListener itemListener = new ExpandableListener(
					inforUrls.get(i),
					inforNames.get(i), mcontext);
			if (i == 0) {
				childHolder.classifylv3_title1.setOnClickListener(itemListener
						.mGoListener());
				childHolder.classifylv3_title1.setOnLongClickListener(itemListener
						.mLongClickListener());

			} else if (i == 1) {

				childHolder.classifylv3_title2.setOnClickListener(itemListener
						.mGoListener());
				childHolder.classifylv3_title2.setOnLongClickListener(itemListener
						.mLongClickListener());

			} else if (i == 2) {
				childHolder.classifylv3_title3.setOnClickListener(itemListener
						.mGoListener());
				childHolder.classifylv3_title3.setOnLongClickListener(itemListener
						.mLongClickListener());

			} else if (i == 3) {
				childHolder.classifylv3_title4.setOnClickListener(itemListener
						.mGoListener());
				childHolder.classifylv3_title4.setOnLongClickListener(itemListener
						.mLongClickListener());

			} else if (i == 4) {

				childHolder.classifylv3_title5.setOnClickListener(itemListener
						.mGoListener());
				childHolder.classifylv3_title5.setOnLongClickListener(itemListener
						.mLongClickListener());
			} else if (i == 5) {

				childHolder.classifylv3_title6.setOnClickListener(itemListener
						.mGoListener());
				childHolder.classifylv3_title6.setOnLongClickListener(itemListener
						.mLongClickListener());
			} else if (i == 6) {

				childHolder.classifylv3_title7.setOnClickListener(itemListener
						.mGoListener());
				childHolder.classifylv3_title7.setOnLongClickListener(itemListener
						.mLongClickListener());
			} else if (i == 7) {

				childHolder.classifylv3_title8.setOnClickListener(itemListener
						.mGoListener());
				childHolder.classifylv3_title8.setOnLongClickListener(itemListener
						.mLongClickListener());
			}

		}

		return view;

	}

	/**
	 * The group row is also inflated fresh each time, so its icon, title and arrow are all set on
	 * every call.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ParentHolder parentHolder = new ParentHolder();
		View view = mInflater.inflate(R.layout.member_listview, null);

		ImageView iv = (ImageView) view.findViewById(R.id.ImageView01);
		// Example: group 3 gets nav_c4_food; an index above 5 sets no image, so the row shows
		// whatever the layout holds.
		if (groupPosition == 0) {
			iv.setImageResource(R.drawable.nav_c1);
		} else if (groupPosition == 1) {
			iv.setImageResource(R.drawable.nav_c2_sec);
		} else if (groupPosition == 2) {
			iv.setImageResource(R.drawable.nav_c3_l);
		} else if (groupPosition == 3) {
			iv.setImageResource(R.drawable.nav_c4_food);
		} else if (groupPosition == 4) {
			iv.setImageResource(R.drawable.nav_c5_job);
		} else if (groupPosition == 5) {
			iv.setImageResource(R.drawable.nav_c6_busi);
		}

		parentHolder.groupTitlename = (TextView) view
				.findViewById(R.id.expandable_parentlistitem_name);
		parentHolder.img = (ImageView) view.findViewById(R.id.tubiao);
		view.setTag(parentHolder);

		parentHolder.groupTitlename.setText(groupData.get(groupPosition));
		// The arrow background is fold_list_arrow while the group is open and more_list_arrow
		// while it is closed.
		if (isExpanded) {
			parentHolder.img.setBackgroundResource(R.drawable.fold_list_arrow);
		} else {
			parentHolder.img.setBackgroundResource(R.drawable.more_list_arrow);
		}
		return view;
	}

	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	/**
	 * The list view takes its group count from groupData alone, not from the six child lists.
	 */
	public int getGroupCount() {
		return groupData.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Group and child ids are plain positions, so reporting them as stable ties each id to a slot
	 * rather than to its content.
	 */
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * One heading view plus eight item slots, matching the eight branches used in getChildView.
	 */
	private final class ClassifyHolder {

		private TextView classifylv2_title;
		private TextView classifylv3_title1;
		private TextView classifylv3_title2;
		private TextView classifylv3_title3;
		private TextView classifylv3_title4;
		private TextView classifylv3_title5;
		private TextView classifylv3_title6;
		private TextView classifylv3_title7;
		private TextView classifylv3_title8;
	}

	private final class ParentHolder {
		private TextView groupTitlename;
		private ImageView img;
	}

}
