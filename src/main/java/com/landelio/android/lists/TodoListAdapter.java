/*
 * Builds each to-do row from a Research item: an owner type label, the name, the priority shown as
 * the stored value plus one, and a colour tab and status icon chosen by priority and status. Rows
 * are recycled: a new row is inflated only when the list passes no view to reuse, and its child
 * views are cached in a ViewHolder stored as the row's tag, so later binds skip the view lookups.
 */
package com.landelio.android.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.common.Research;

import java.util.List;

public class TodoListAdapter extends ArrayAdapter<Research> {
	 
    /**
     * Used to get the layout inflater and to look up drawables by name.
     */
    Context context;
    /**
     * Chooses between the phone and full row layouts when a new row is inflated.
     */
    Boolean isAPhone;
 
    public TodoListAdapter(Context context, int resourceId,
            List<Research> items, boolean isAPhone) {
        // The item list is handed to ArrayAdapter, so the activity's clear and add calls change
        // what getItem returns.
        super(context, resourceId, items);
        this.context = context;
        this.isAPhone = isAPhone;
    }
 
    /*private view holder class*/
    private class ViewHolder {
    	TextView ownerType;
        TextView name;
        TextView priority;
        ImageView todoColorTab;
        ImageView status;
        RelativeLayout todoRow;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Research researchItem = getItem(position);
 
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // A recycled row already carries its ViewHolder, so findViewById runs only for newly
        // inflated rows.
        if (convertView == null) {
        	if (isAPhone) {
            	convertView = mInflater.inflate(R.layout.aaa_todorow_phone, null);
            } else {
            	convertView = mInflater.inflate(R.layout.aaa_todorow, null);
            }
            holder = new ViewHolder();
            holder.ownerType = (TextView) convertView.findViewById(R.id.ownerType);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.priority = (TextView) convertView.findViewById(R.id.priority);
            holder.todoColorTab = (ImageView) convertView.findViewById(R.id.todoColorTab);
            holder.status = (ImageView) convertView.findViewById(R.id.status);
            holder.todoRow = (RelativeLayout) convertView.findViewById(R.id.todoRow);
            
            convertView.setTag(holder);            
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Owner codes 0, 1 and 8 match the codes used by the activity's task filter; any other
        // code shows an empty label, which also clears text left by a recycled row.
        if (researchItem.ownerType==0) {
        	holder.ownerType.setText("Person");
        } else if (researchItem.ownerType==1) {
        	holder.ownerType.setText("Family");
        } else if (researchItem.ownerType==8) {
        	holder.ownerType.setText("General");
        } else {
        	holder.ownerType.setText("");
        }
        
        holder.ownerType.setTextColor(CommonAPI.color(CommonAPI.priorityColorString(researchItem.priority)));
        
        String todoColorTabResource;
        // Stored priority is zero-based, so a stored 0 shows as 1.
        holder.priority.setText(Integer.toString(researchItem.priority+1));
        holder.name.setText(researchItem.name);
        todoColorTabResource = "colortab"+CommonAPI.priorityColorString(researchItem.priority);
        // Looks up the drawable named colortab plus the priority colour string in the app package;
        // getIdentifier returns 0 when no such drawable exists.
        holder.todoColorTab.setImageResource(context.getResources().getIdentifier(todoColorTabResource, "drawable", context.getApplicationInfo().packageName));
        
        // A recycled row may have had its icon hidden by an unknown status.
        holder.status.setVisibility(View.VISIBLE);
        // Status codes 0 to 3 match the activity's status filter; any other code hides the icon.
        switch (researchItem.status) {
        case 0:
        	holder.status.setImageResource(R.drawable.list_todo_statuspencil_on);
        	break;
        case 1:
        	holder.status.setImageResource(R.drawable.list_todo_statuscheck_on);
        	break;
        case 2:
        	holder.status.setImageResource(R.drawable.list_todo_statuspending_on);
        	break;
        case 3:
        	holder.status.setImageResource(R.drawable.list_todo_statusproblem_on);
        	break;
        default:
        	holder.status.setVisibility(View.INVISIBLE);
        }
        
        return convertView;
    }
}
