/*
 * Immutable pair of a count and a weight, with value equality, a readable string form and copy
 * helpers.
 */
package com.teltetec.mobapp.ui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Weight {
	private final int count;
	private final double weight;

	public Weight(int count, double weight) {
		this.count = count;
		this.weight = weight;
	}

	public final int component1() {
		return count;
	}

	public final double component2() {
		return weight;
	}


	@NotNull
	public final Weight copy(int count, double weight) {
		return new Weight(count, weight);
	}

	/**
	 * Each set mask bit keeps the original field instead of the argument: bit 1 keeps count and
	 * bit 2 keeps weight. For example, mask 3 returns a copy of the original, and mask 0 uses both
	 * arguments.
	 */
	public static Weight copyWithDefaults(Weight original, int count, double weight, int mask, Object unused) {
		if ((mask & 1) != 0) {
			count = original.count;
		}

		if ((mask & 2) != 0) {
			weight = original.weight;
		}

		return original.copy(count, weight);
	}

	@Override
	public int hashCode() {
		int result = this.count;
		// The hash uses the weight's bit pattern, matching equals' Double.compare, so NaN equals
		// NaN while 0.0 and -0.0 differ.
		long bits = Double.doubleToLongBits(this.weight);
		return result * 31 + Long.hashCode(bits);
	}

	@Override
	public boolean equals(@Nullable Object other) {
		if (this != other) {
			if (other instanceof Weight) {
				Weight that = (Weight)other;
				if (this.count == that.count && Double.compare(this.weight, that.weight) == 0) {
					return true;
				}
			}

			return false;
		} else {
			return true;
		}
	}

	@Override
	@NotNull
	public String toString() {
		return "Weight(count=" + this.count + ", weight=" + this.weight + ")";
	}

	public final double getWeight() {
		return this.weight;
	}

	public final int getCount() {
		return this.count;
	}
}
