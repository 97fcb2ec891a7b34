/*
 * Backs a login-name dropdown that narrows the saved user names by prefix, with a delete button on
 * each row that removes the account after a dialog callback. The constructor copies the names into
 * displayedItems. The first filter pass snapshots that list into filteredItems, which then stays
 * the full source for later passes while displayedItems is replaced by each result. removeUser
 * updates users, both lists, the stored default name and AccountStore together, then refreshes the
 * view. lock guards the copies taken from filteredItems while filtering.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import app.brivezo.AccountStore;

import com.jftech.jficsee.R;
import com.lib.FunSDK;
import com.sydevia.dialog.CommonDialogs;

import common.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginDropdownAdapter<T> extends BaseAdapter implements
		Filterable {
	public Context context;
	public List<T> displayedItems;
	public ArrayList<T> filteredItems;
	public LoginFilter filter;
	public String[] users;
	public final Object lock = new Object();

	public LoginDropdownAdapter(Context context, String[] objects) {
		this.context = context;
		users = objects;
		// The names are copied into a resizable list so remove() works before any filter pass.
		displayedItems = new ArrayList<T>(Arrays.asList((T[]) users));
	}

	private void removeUser(final String username,View view) {
		int index = 0;
		for (int i = 0; i < users.length; i++) {
			if (users[i].equals(username)) {
				index = i;
				break;
			}
		}

		String savedUsername = PreferenceStore.getInstance(context).getString(
				"user_username", "");
		if (username.equals(savedUsername)) {
			// 删除原来保存的默认用户名
			PreferenceStore.getInstance(context).putString("user_username", "");
		}
		// 删除AccountStore中的用户信息
		AccountStore.getInstance(context).deleteUser(context, username);

		// Removal is by value, so only the first equal entry in each list is dropped;
		// filteredItems exists only after a filter pass has run.
		displayedItems.remove(username);
		if (null != filteredItems) {
			filteredItems.remove(username);
		}

		// Entries before index keep their place and later ones shift left by one: for users
		// {a,b,c} and index 1, newUsers[0]=a and newUsers[1]=users[2]=c.
		String[] newUsers = new String[users.length - 1];
		for (int i = 0; i < newUsers.length; i++) {
			if (i < index) {
				newUsers[i] = users[i];
			} else {
				newUsers[i] = users[i + 1];
			}
		}
		users = newUsers;

		this.notifyDataSetChanged();
	}

	private void confirmRemoveUser(String username,View view) {
		// Nothing is deleted here; removeUser runs only when the callback passed to the dialog is
		// invoked.
		CommonDialogs.showConfirmDismissDialog(context,
                FunSDK.TS("Be_Sure_To_Delete"), _view->{
                    removeUser(username,_view);
                }, null);
	}

	@Override
	public int getCount() {
		return null == displayedItems ? 0 : displayedItems.size();
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new LoginFilter();
		}
		return filter;
	}

	@Override
	public Object getItem(int position) {
		// A position past the end of displayedItems yields null instead of an exception.
		if (null != displayedItems && position <= displayedItems.size() - 1) {
			return displayedItems.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_login_dropdown, null);

			holder = new ViewHolder();

			holder.usernameText = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.deleteButton = (ImageView) convertView
					.findViewById(R.id.iv_delete);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置数据
		final String username = (String) displayedItems.get(position);
		holder.usernameText.setText(username);

		// A new listener is attached on every bind, so a recycled row's delete button acts on the
		// name it now shows, which is captured in username.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				// 删除操作
				confirmRemoveUser(username,clickedView);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public TextView usernameText;
		public ImageView deleteButton;
	}

	/**
	 * Matches without regard to case: an entry passes if its whole text, or any space-separated
	 * word of it, starts with the typed prefix. For example, prefix "jo" keeps "Jo Smith" and "ann
	 * jones" but not "bjorn".
	 */
	public class LoginFilter extends Filter {
		@Override
		public FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			// The first pass snapshots the current displayed list as the unfiltered source, so
			// later passes search every name rather than the last result.
			if (filteredItems == null) {
				synchronized (lock) {
					filteredItems = new ArrayList<T>(displayedItems);
				}
			}

			// A null or empty constraint returns a copy of the full source list.
			if (constraint == null || constraint.length() == 0) {
				ArrayList<T> list;
				synchronized (lock) {
					list = new ArrayList<T>(filteredItems);
				}
				results.values = list;
				results.count = list.size();
			} else {
				String prefix = constraint.toString().toLowerCase();

				ArrayList<T> values;
				synchronized (lock) {
					values = new ArrayList<T>(filteredItems);
				}

				final int count = values.size();
				final ArrayList<T> newValues = new ArrayList<T>();

				for (int i = 0; i < count; i++) {
					final T value = values.get(i);// -- 获取Filter当前position的值
					final String valueText = value.toString().toLowerCase();
					// First match against the whole, non-splitted value
					if (valueText.startsWith(prefix)) {
						newValues.add(value);
					} else {
						final String[] words = valueText.split(" ");
						final int wordCount = words.length;

						// Start at index 0, in case valueText starts with space(s)
						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(prefix)) {
								newValues.add(value);
								break;
							}
						}
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@Override
		public void publishResults(CharSequence constraint,
				FilterResults results) {

			// displayedItems becomes the result list; a zero count invalidates the data set rather
			// than reporting a change.
			displayedItems = (List<T>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}

		}
	}
}
