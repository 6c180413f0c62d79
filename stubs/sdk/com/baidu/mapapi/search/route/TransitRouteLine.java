// Stand-in for Baidu TransitRouteLine with its steps and vehicles.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteLine extends RouteLine {
	final List<TransitStep> steps = new ArrayList<>();

	public List<TransitStep> getAllStep() {
		return steps;
	}

	public static class TransitStep {
		private final VehicleInfo vehicle;
		private final String instructions;
		private final LatLng location;

		TransitStep(VehicleInfo vehicle, String instructions, LatLng location) {
			this.vehicle = vehicle;
			this.instructions = instructions;
			this.location = location;
		}

		/** null for a walk */
		public VehicleInfo getVehicleInfo() {
			return vehicle;
		}

		public String getInstructions() {
			return instructions;
		}

		/** internal (overlayutil): where the step starts */
		public LatLng getLocation() {
			return location;
		}
	}

	/**
	 * Only the title is kept, whereas the Baidu VehicleInfo also gives the number of stops and the
	 * fare.
	 */
	public static class VehicleInfo {
		private final String title;

		VehicleInfo(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}
	}
}
