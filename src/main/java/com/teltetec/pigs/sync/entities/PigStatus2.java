/*
 * Lists pig statuses in a fixed order that fromIndex relies on. It also groups them so that
 * onFarm, alive and lactating each map to the set of statuses they cover. statusGroups is filled
 * once during class initialization, and isOneOf tests identity against a list.
 */
package com.teltetec.pigs.sync.entities;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public enum PigStatus2 {
	onFarm, 
	alive, 
	empty, 
	served, 
	farrowing, 
	lactating, 
	nursery, 
	dead,
	inactive,
	;

	/**
	 * Indexes by declaration position, e.g. 5 gives lactating; a value below 0 or above 8 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static PigStatus2 fromIndex(int i){
		return allStatuses [i];
	}

	public static final PigStatus2 [] onFarmStatuses = {onFarm, PigStatus2.alive, PigStatus2.empty, served, farrowing, lactating, nursery, dead};
	public static final PigStatus2 [] aliveStatuses = {alive, empty, served, farrowing, lactating, nursery};
	public static final PigStatus2 [] lactationStatuses = {lactating, nursery};
	public static final Map<PigStatus2, Set<PigStatus2>> statusGroups = new HashMap<>();
	static{
		for(PigStatus2 s : values()){
			statusGroups.put(s, new HashSet<PigStatus2>());
			statusGroups.get(s).add(s);
		}
		for(PigStatus2 s : onFarmStatuses){
			statusGroups.get(onFarm).add(s);
		}
		for(PigStatus2 s : aliveStatuses){
			statusGroups.get(alive).add(s);
		}
		for(PigStatus2 s : lactationStatuses){
			statusGroups.get(lactating).add(s);
		}
	}
	/**
	 * Declared after the static block but read only by fromIndex, which cannot run before class
	 * initialization has finished.
	 */
	private static final PigStatus2 [] allStatuses = values();

	public boolean isOneOf(PigStatus2 ... others){
		// A null or empty argument list returns false rather than throwing.
		if (others == null || others.length == 0){
			return false;
		}else{
			for(PigStatus2 other : others){
				if (this == other){
					return true;
				}
			}
			return false;
		}
	}
}
