/*
 * List row describing either a point object with its distance or a linear object. onViewsCreated
 * fills the bound views from whichever one the constructor stored.
 */
package hu.obritor.tera.gui.map;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.obritor.tera.thrift.object.LinearObject;
import hu.obritor.tera.thrift.object.PointObject;
import hu.obritor.tera.utils.PositionUtils;

public class NearObjectItem extends LinearLayout{

	private PointObject pointObject;
	private int distance;
	private LinearObject linearObject;
	
	ImageView imgPointObject;
	ImageView imgLinearObject;
	TextView nameTV;
	TextView distanceTV;
	
	public NearObjectItem(Context context, PointObject pointObject, int distance) {
		super(context);
		
		this.pointObject = pointObject;
		this.distance = distance;
	}
	
	/**
	 * No distance is kept for linear objects, so distanceTV keeps whatever the layout gave it.
	 */
	public NearObjectItem(Context context, LinearObject linearObject) {
		super(context);
		
		this.linearObject = linearObject;
	}

	/**
	 * Expects the four view fields to be bound before it runs. Each constructor sets only one of
	 * the two objects, so at most one branch applies. Points read as name | segment and linear
	 * objects as name | start >> end.
	 */
	void onViewsCreated(){
		
		if (pointObject != null){
			imgPointObject.setVisibility(VISIBLE);
			
			nameTV.setText(pointObject.getName() + " | " + PositionUtils.toString(pointObject.getSegment()));
			distanceTV.setText(distance + " m");
		}
			
		if (linearObject != null){
			imgLinearObject.setVisibility(VISIBLE);
			
			String start = PositionUtils.toString(linearObject.getStartSegment());
			String end = PositionUtils.toString(linearObject.getEndSegment());
			
			nameTV.setText(linearObject.getName() + " | " + start + " >> " + end);
		}
	}
}
