package com.zebra.rfid.api3;

/**
 * 
 * class MultiLocateParams.
 */
public class MultiLocateParams {
	/** The lock_on. */
	public int lock_on = 15;

	/** The lock_off. */
	public int lock_off = 10;

	/** The lock_off_time. */
	public int lock_off_time = 2;

	/**
	 * The Class Profile.
	 */
	public class Profile{
		
		/** The level. */
		int level;
		
		/** The time. */
		int time;
		
		/** The volume. */
		int volume;
		
		/** The attr. */
		SetAttribute[] 	attr = new SetAttribute[3];
		
		/**
		 * Instantiates a new profile.
		 * 
		 * @param _level the _level
		 * @param _time the _time
		 * @param _vol the _vol
		 * @param lvlAtt the lvl att
		 * @param timeAtt the time att
		 * @param volAtt the vol att
		 */
		Profile (int _level, int _time, int _vol,
				        int lvlAtt, int timeAtt, int volAtt) {
			level = _level;
			// The volume field is set here as well, so getVolume matches the value
			// that attr[2] holds.
			volume = _vol;
			time = _time;
			
			attr[0] = new SetAttribute();
			// Level and volume are typed "B" and time is typed "W", and every value is sent as its
			// decimal string, for example level 40 becomes "40".
			attr[0].setAtttype("B");
			attr[0].setAttnum(lvlAtt);
			attr[0].setAttvalue(new Integer(_level).toString());
		
			attr[1] = new SetAttribute();
			attr[1].setAtttype("W"); 
			attr[1].setAttnum(timeAtt);
			attr[1].setAttvalue(new Integer(_time).toString());
		
			attr[2] = new SetAttribute();
			attr[2].setAtttype("B");
			attr[2].setAttnum(volAtt);
			attr[2].setAttvalue(new Integer(_vol).toString());
		} 

		/**
		 * Gets the attribute.
		 * 
		 * @return the attribute
		 */
		SetAttribute[] getAttribute() {return attr;}
	
		/**
		 * Gets the level.
		 * 
		 * @return the level
		 */
		public int getLevel() {return level;}
	
		/**
		 * Gets the time.
		 * 
		 * @return the time
		 */
		public int getTime() {return time;}
	
		/**
		 * Gets the volume.
		 * 
		 * @return the volume
		 */
		public int getVolume() {return volume;}
	
		/**
		 * Sets the level.
		 * 
		 * @param _level the new level
		 */
		public void setLevel(int _level) {
			level = _level;
			// The field and the attribute value are updated together so getters and the attribute
			// array stay in step.
			attr[0].setAttvalue( new Integer(_level).toString());
		}
	
		/**
		 * Sets the time.
		 * 
		 * @param _time the new time
		 */
		public void setTime(int _time) { 
			time = _time;
			attr[1].setAttvalue( new Integer(_time).toString());
		}
	
		/**
		 * Sets the volume.
		 * 
		 * @param _volume the new volume
		 */
		public void setVolume(int _volume) { 
			volume = _volume;
			attr[2].setAttvalue( new Integer(_volume).toString());
		}
	};
	
	/** The detection profile. */
	Profile detectionProfile = new Profile(1, 600, 1,  1955, 1956, 2035);
	
	/** The low profile. */
	Profile lowProfile = new Profile(20, 400, 1,  1957, 1958, 2036);
	
	/** The medium profile. */
	Profile mediumProfile = new Profile(40, 200, 2,  1959, 1960, 2037);
	
	/** The high profile. */
	Profile highProfile = new Profile(60, 100, 2,  1961, 1962, 2038);
	
	/** The max profile. */
	Profile maxProfile = new Profile(80, 50, 3,  1963, 1964, 2039);
	
	/**
	 * Gets the profiles.
	 * 
	 * @return the profiles
	 */
	Profile [] getProfiles() { 
		// Order in the returned array is detection, low, medium, high, max; callers indexing it
		// depend on this order.
		Profile[] arr = new Profile[5];
		arr[0] = detectionProfile;
		arr[1] = lowProfile;
		arr[2] = mediumProfile;
		arr[3] = highProfile;
		arr[4] = maxProfile;
		return arr;
	}
	
	public Profile getDetectionProfile() {
		return detectionProfile;
	}
	public Profile getHighProfile() {
		return highProfile;
	}
	public Profile getLowProfile() {
		return lowProfile;
	}
	public Profile getMaxProfile() {
		return maxProfile;
	}
	public Profile getMediumProfile() {
		return mediumProfile;
	}
	public void setDetectionProfile(Profile detectionProfile) {
		this.detectionProfile = detectionProfile;
	}
	public void setHighProfile(Profile highProfile) {
		this.highProfile = highProfile;
	}
	public void setLowProfile(Profile lowProfile) {
		this.lowProfile = lowProfile;
	}
	public void setMaxProfile(Profile maxProfile) {
		this.maxProfile = maxProfile;
	}
	public void setMediumProfile(Profile mediumProfile) {
		this.mediumProfile = mediumProfile;
	}
	/**
	 * Instantiates a new multi locate params.
	 * 
	 * @param _lock_on
	 *            the _lock_on
	 * @param _lock_off
	 *            the _lock_off
	 * @param lock_off_time
	 *            the lock_off_time
	 */
	public MultiLocateParams(int _lock_on, int _lock_off, int lock_off_time) {
		// This constructor changes only the lock settings; the five profiles keep their defaults.
		lock_on = _lock_on;
		lock_off = _lock_off;
		this.lock_off_time = lock_off_time;
	}

	/**
	 * Instantiates a new multi locate params.
	 * 
	 * @param detectionProfile
	 *            the detection profile
	 * @param lowProfile
	 *            the low profile
	 * @param mediumProfile
	 *            the medium profile
	 * @param highProfile
	 *            the high profile
	 * @param maxProfile
	 *            the max profile
	 */
	public MultiLocateParams(Profile detectionProfile, Profile lowProfile, Profile mediumProfile, Profile highProfile, Profile maxProfile) {
		// Profiles passed here replace the defaults by reference and may be null; lock settings
		// keep 15, 10 and 2.
		this.detectionProfile = detectionProfile;
		this.lowProfile = lowProfile;
		this.mediumProfile = mediumProfile;
		this.highProfile = highProfile;
		this.maxProfile = maxProfile;
	}
	/**
	 * Instantiates a new multi locate params.
	 */
	public MultiLocateParams() {}
}
