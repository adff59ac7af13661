/*
 * Shows the user's position and one chosen place on a Google map, then draws the route between
 * them with its distance and travel time. onCreate reads the user's coordinates and a serialized
 * HashMap describing the place from the Intent, then asks for the map asynchronously. onMapReady
 * places both markers, wires the map-type and travel-mode buttons, and starts a GetRouteListTask
 * in mode 1. The task reports back through OnDirectionListReceived, which fills the labels, draws
 * the polyline and, on the first result only, runs a camera animation. The mode buttons share
 * startPosition, destinationPosition, routeTask and both markers, which onMapReady must set first.
 */
package fenrotec.salat.adan.maroc.nearbymosque;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import fenrotec.salat.adan.maroc.R;
import fenrotec.salat.adan.maroc.ui.settings.activities.FragmentActivityLocale;
import fenrotec.salat.adan.maroc.utils.Utils;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unused")
public class ShowMaps extends FragmentActivityLocale implements OnMapReadyCallback, GMapV2Direction.DirectionReceivedListener {
	/**
	 * Both MarkerOptions are kept so the mode buttons can put the markers back after mMap.clear()
	 * removes every marker and polyline.
	 */
	private MarkerOptions mosqueeMarker;
	private MarkerOptions myMarker;
	public static String KEY_REFERENCE = "reference";

	public static String KEY_NAME = "name";
	public static String KEY_VICINITY = "vicinity";
	
	/**
	 * After onMapReady, _map and mMap hold the same GoogleMap.
	 */
	GoogleMap _map;
	private double mosquee_latitude;
	private double mosquee_longitude;
	CameraUpdate cu;
	
	HashMap<String,String> hashmap;
	
	private ImageButton btn_carte_mode, btn_car_mode, btn_walking_mode;
	
	/**
	 * True while the normal map is shown; the button flips it together with the map type and its
	 * own icon.
	 */
	private boolean is_carte_mode = true;
	
	private LatLng startPosition, destinationPosition;
	private GoogleMap mMap;
	/**
	 * Stays false until the first travel-mode switch; once true, OnDirectionListReceived draws the
	 * new route but leaves the camera where it is.
	 */
	private boolean isAnimateCamera = false;
	private GetRouteListTask routeTask; // the last route asked for
	/**
	 * Also guards the buttons, so tapping the mode that is already active does nothing; mode 1 is
	 * sent for car and 2 for walking.
	 */
	protected boolean is_car_mode = true; // car_mode, sinon walking_mode 
	
	private double user_latitude, user_longitude;
	
	private TextView tv_distance, tv_time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_maps_mosquee);
		
		tv_distance = findViewById(R.id.tv_distance);
		tv_time = findViewById(R.id.tv_time);
		
		Intent i = getIntent();
		// A missing extra falls back to 0, so the user marker would sit at 0,0.
		user_latitude = i.getDoubleExtra("user_latitude", 0);
		user_longitude = i.getDoubleExtra("user_longitude", 0);

		// The map must hold the keys "lieu", "name", "mosq_lat" and "mosq_lon"; onMapReady reads
		// all four.
		hashmap = (HashMap<String, String>) i.getSerializableExtra("near_places");

             SupportMapFragment fr = (SupportMapFragment) getSupportFragmentManager()
                     .findFragmentById(R.id.map);
             //getting map
            fr.getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		  _map = googleMap;
          
	        	mMap = _map;
	            // Listeners are attached only here because their handlers use mMap, which is null
	            // until now.
	            btn_carte_mode = findViewById(R.id.imgbtn_showmap_carte_mode);
	            
	            btn_carte_mode.setOnClickListener( new View.OnClickListener() {
	    			
	    			@Override
	    			public void onClick(View v) {
	    				// Example: the first tap switches to satellite and shows the carte_mode
	    				// icon; the next tap returns to the normal map.
	    				if(is_carte_mode) {
	    					
	    					btn_carte_mode.setImageResource(R.drawable.carte_mode);
	    					is_carte_mode = false;
	    					
	    					mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
	    					
	    				} else {
	    					btn_carte_mode.setImageResource(R.drawable.satellite_mode);
	    					is_carte_mode = true;
	    					mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	    				}
	    				
	    			}
	    		} );
	            
	            
	            btn_car_mode = findViewById(R.id.imgbtn_showmap_car_mode);
	            btn_walking_mode = findViewById(R.id.imgbtn_showmap_walk_mode);
	            
	            btn_car_mode.setOnClickListener( new View.OnClickListener() {
	    			
	    			@Override
	    			public void onClick(View v) {
	    				// Acts only when switching from walking to car.
	    				if(!is_car_mode) {
	    					
	    					is_car_mode = true;
	    					isAnimateCamera = true;
	    					
	    					// The running request is cancelled before a replacement starts, so an
	    					// older route is not drawn over the new one.
	    					routeTask.cancel(true);
	    					// clear() also removes both markers, which are added back from the
	    					// stored options.
	    					mMap.clear();
	    					
	    					mMap.addMarker(myMarker);
	    		        	mMap.addMarker(mosqueeMarker);
	    		        	
	    					btn_car_mode.setBackgroundResource(R.color.color_bg_btn_mode_showmap);
	    					btn_walking_mode.setBackgroundResource(R.color.color_transpart);
	    					
	    					
	    					// mode 1 : voiture
	    					routeTask = new GetRouteListTask(ShowMaps.this, startPosition, destinationPosition,
	    	                1, ShowMaps.this);
	    					routeTask.execute();
	    					
	    				} 
	    				
	    			}
	    		} );
	            
	            btn_walking_mode.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
		                // Acts only when switching from car to walking; the steps mirror the car
		                // button with mode 2.
		                if(is_car_mode) {
		                	
		                	is_car_mode = false;
		                	isAnimateCamera = true;
		                	
		                	routeTask.cancel(true);
		                	mMap.clear();
	    					
	    					mMap.addMarker(myMarker);
	    		        	mMap.addMarker(mosqueeMarker);
	    		        	
	    		        	
		                	btn_car_mode.setBackgroundResource(R.color.color_transpart);     
		                	btn_walking_mode.setBackgroundResource(R.color.color_bg_btn_mode_showmap);
		                	
		                	
		                	// mode 2 : a pied
		                	routeTask = new GetRouteListTask(ShowMaps.this, startPosition, destinationPosition,
		                	2, ShowMaps.this);
		                	routeTask.execute();
		                	
		                }				
					}
				});
	            
	            
	            LatLng myPosition = new LatLng(user_latitude, user_longitude);
	            
	            // Starts at zoom 13 on the user; the route animation moves the camera again once
	            // the first result arrives.
	            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myPosition, 13));
	            
	            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	          
	            
	            BitmapDescriptor vous_icon = BitmapDescriptorFactory.fromResource(R.drawable.vous_pin);
	        	BitmapDescriptor mosquee_icon = BitmapDescriptorFactory.fromResource(R.drawable.mosque_pin);
	        	
	        	myMarker = new MarkerOptions();
	        	
	        	// Anchor 0.5,1.0 puts the bottom centre of the pin image on the position, so the
	        	// pin's tip marks the spot.
	        	myMarker.icon(vous_icon).
	        	title(Utils.getString(R.string.you_are_here)).
	        	anchor(0.5f, 1.0f).
	        	position(myPosition);
	        	
	        	googleMap.addMarker(myMarker);
	        	
	        	LatLngBounds.Builder builder = new LatLngBounds.Builder();
	        	
	        	builder.include(myMarker.getPosition());
	                	
	        	String mosqueePlace = hashmap.get("lieu");
	        	String mosqueeName = hashmap.get("name");
	        	
	        	// Double.valueOf throws NumberFormatException on text that is not a number, and
	        	// NullPointerException if the key is absent.
	        	this.mosquee_latitude = Double.valueOf(hashmap.get("mosq_lat"));
	        	this.mosquee_longitude = Double.valueOf(hashmap.get("mosq_lon"));
	        	
	        	mosqueeMarker = new MarkerOptions();
	        	
	        
	        	mosqueeMarker.title(mosqueeName).
	        	anchor(0.5f, 1.0f).
	        	snippet(mosqueePlace).
	        	position(new LatLng(mosquee_latitude, mosquee_longitude)).
	        	icon(mosquee_icon);
	        	
	        	googleMap.addMarker(mosqueeMarker);
	        	
	        	builder.include(mosqueeMarker.getPosition());
	
	        	
	        	
	        	cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 50);
	
	        	startPosition = new LatLng(user_latitude, user_longitude);
	        	destinationPosition = new LatLng(mosquee_latitude, mosquee_longitude);
	        	
	        	// The first request uses mode 1, matching is_car_mode's initial true.
	        	routeTask = new GetRouteListTask(this, startPosition, destinationPosition, 
	        						1, this);
	        	routeTask.execute();
	}
	
	/**
	 * The instant case still animates, but over 1 ms instead of 2000 ms, so the callback fires
	 * almost at once.
	 */
	private void changeCamera(CameraUpdate update, GoogleMap.CancelableCallback callback, boolean instant) {
		if(instant) {
			mMap.animateCamera(update, 1, callback);
		} else {
			mMap.animateCamera(update, 2000, callback);
		}
	}

	@Override
	public void OnDirectionListReceived(List<LatLng> mapList, final String[] doc) {
		if( mapList != null ) {
			
			// doc[1] : distance en metre
			// doc[3] : duree en secondes
			
			int distance = Integer.parseInt(doc[1]);
			// Example: 850 shows "850 m"; 2400 shows the text from doc[0].
			if( distance >= 1000) tv_distance.setText(doc[0]);
			else tv_distance.setText(distance + " m");
			
			int time = Integer.parseInt(doc[3]);
			// Examples: 45 gives "45 s"; 600 gives "10 min"; 5400 gives min = 90 % 60 = 30 and
			// hours = 1, so "1h 30min". Because hours wraps at 24, 90000 s shows "1h 0min".
			if(time < 60) {
				tv_time.setText(time + " s");
			} else if ( time < 3600) {
				tv_time.setText(time/60 + " min");
			} else {
				
				int min = (time/60) % 60;
				int hours = (time/3600) % 24;
				
				tv_time.setText(hours + "h " + min + "min");
			}
			
			
			@SuppressWarnings("deprecation")
			final PolylineOptions polylineOptions = new PolylineOptions().width(6).color(Color.RED);
			 
			// Points are added in list order, so the line follows the route from start to
			// destination.
			for (int i = 0; i < mapList.size(); i++) {
			 polylineOptions.add(mapList.get(i));
			}
			
			
			 
			mMap.addPolyline(polylineOptions);
			CameraPosition cameraPosFrom = new CameraPosition.Builder().target(startPosition).
				    zoom(15.5f).bearing(0).tilt(25).build();
			
			final CameraPosition cameraPosTo = new CameraPosition.Builder().target(destinationPosition).
					zoom(15.5f).bearing(0).tilt(50).build();
			
			// Returning here after a mode switch keeps the redrawn route and leaves the camera
			// alone.
			if(isAnimateCamera) return;
			
			
			
			// animate camera to source and then change to destination
			changeCamera(CameraUpdateFactory.newCameraPosition(cameraPosFrom), new GoogleMap.CancelableCallback() {
			    @Override
			    public void onFinish() {
			    	
			    	// animate camera to destination and then fit both markers to a hiddeBound to moveCamera
			    	changeCamera(CameraUpdateFactory.newCameraPosition(cameraPosTo), new GoogleMap.CancelableCallback() {
					    @Override
					    public void onFinish() {
					    	
					    	LatLngBounds hiddenBound = new LatLngBounds.Builder().include(startPosition).include(destinationPosition).build();
					    	changeCamera(CameraUpdateFactory.newLatLngBounds(hiddenBound, 50), null, isAnimateCamera);
					    }
					    @Override
					    public void onCancel() {}
			    	}, isAnimateCamera);
			    	
			    }
			    @Override
			    public void onCancel() {}
			}, true);
		
		}
	}
	
}
