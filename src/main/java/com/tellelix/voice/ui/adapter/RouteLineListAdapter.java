/*
 * Shows one row per transit route, each with the chain of vehicles used, the travel time and the
 * distance. A tap on the route area broadcasts "voice_seemap" with the row index for another
 * component to act on. A tap on the second area opens RouteLineDetailActivity with that index and
 * the start and end names given to the constructor. The index is the position in the list this
 * adapter was built with.
 */
package com.tellelix.voice.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.mapapi.search.route.TransitRouteLine;
import com.lidroid.xutils.ViewUtils;
import com.tellelix.voice.R;
import com.tellelix.voice.ui.holder.RouteLineListHolder;
import com.tellelix.voice.ui.map.RouteLineDetailActivity;
import com.tellelix.voice.utils.BaseUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RouteLineListAdapter extends BaseAdapter {
    private List<TransitRouteLine> routeLineList = new ArrayList<TransitRouteLine>();
    private Activity activity;
    /**
     * Overwritten by each getView call with the row being drawn; the click listeners capture
     * position, not this field, so each stays tied to its own row.
     */
    TransitRouteLine transitRouteLine;
	String  startPlaceName;
	String  endPlaceName;
    public RouteLineListAdapter(Activity activity, List<TransitRouteLine> routeLineList,String startPlaceName,String endPlaceName) {
		super();
		this.activity = activity;
		this.routeLineList = routeLineList;
		this.startPlaceName = startPlaceName;
		this.endPlaceName =  endPlaceName;
	}

	@Override
    public int getCount() {
        return routeLineList.size();
    }

    @Override
    public Object getItem(int position) {
        return routeLineList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	transitRouteLine = routeLineList.get(position);
    	RouteLineListHolder holder ;
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (convertView == null) { 
        	holder = new RouteLineListHolder();
             convertView = inflater.inflate( R.layout.item_list_transitplan, null);
             ViewUtils.inject(holder, convertView);
           
             convertView.setTag(holder);
           
          } else { 
           
        	  holder = (RouteLineListHolder) convertView.getTag();
        }
        
     	BaseUtil.doURLLog(transitRouteLine.getTitle() +"-"+ transitRouteLine.getDuration()+"-"+ transitRouteLine.getDistance(), "");
     	
     	 String name = "";
         // Only steps with vehicle info add a title, and titles are joined by arrows, so walking
         // steps drop out of the name.
         for(int i =0;i<transitRouteLine.getAllStep().size();i++){
        	  if((transitRouteLine.getAllStep().get(i)).getVehicleInfo()!=null){
        		if(i==transitRouteLine.getAllStep().size()-1){
        			name =name+(transitRouteLine.getAllStep().get(i)).getVehicleInfo().getTitle();
        		}else{
        			name =name+(transitRouteLine.getAllStep().get(i)).getVehicleInfo().getTitle()+"→";
        		}
        	
        	  }
          } 
        // 去掉末尾多余的箭头
        holder.tv_item_transitplan_name.setText(name.endsWith("→") ? name.substring(0, name.length() - 1) : name);
        holder.tv_item_transitplan_time.setText(BaseUtil.getTime(transitRouteLine.getDuration()));
        // Metres become kilometres with one decimal, e.g. 12345 gives "12.3". Under 1 km there is
        // a leading zero: 800 gives "0.8".
        holder.tv_item_transitplan_distance.setText(new DecimalFormat("0.0").format(transitRouteLine.getDistance()/1000.0)+"公里");
        
        holder.ll_item_transitplan_route.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sent as a broadcast rather than a direct call, so whatever registered for this
				// action decides what to show; the receiver gets only the index.
				Intent i = new Intent("voice_seemap");
		        i.putExtra("routeline_index", position);
		        activity.sendBroadcast(i);
			}
		});
        
        
        holder.rl_item_transitplan_telephone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent =  new Intent(activity,RouteLineDetailActivity.class);
				intent.putExtra("routeline_index", position);
				intent.putExtra("startPlaceName", startPlaceName);
			    intent.putExtra("endPlaceName", endPlaceName);
				activity.startActivity(intent);
			}
		});
        
        return convertView;
    }
}
