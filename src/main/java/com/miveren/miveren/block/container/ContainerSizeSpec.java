/*
 * Fixed container sizes, each with a whole-block footprint length for the layout plus fractional
 * width, length and model height for scaling and bounds.
 */
package com.miveren.miveren.block.container;

public enum ContainerSizeSpec {
	SHIPPING_40FT("40ft", 13, 2.438, 12.192, 2.591),
	SHIPPING_20FT("20ft", 7, 2.438, 6.058, 2.591),
	RAILWAY_12FT("12ft", 5, 2.450, 3.715, 2.500);

	public static final double TARGET_HEIGHT = 2.5;

	private final String serializedName;
	private final int footprintLength;
	private final double width;
	private final double length;
	private final double modelHeight;

	ContainerSizeSpec(String serializedName, int footprintLength, double width, double length, double modelHeight) {
		this.serializedName = serializedName;
		this.footprintLength = footprintLength;
		this.width = width;
		this.length = length;
		this.modelHeight = modelHeight;
	}

	public String serializedName() {
		return serializedName;
	}

	public int footprintLength() {
		return footprintLength;
	}

	/**
	 * Half the footprint rounded down (13 → 6, 7 → 3, 5 → 2), so each odd footprint spans
	 * -radius..radius around the master.
	 */
	public int longitudinalRadius() {
		return footprintLength / 2;
	}

	public double width() {
		return width;
	}

	public double length() {
		return length;
	}

	public double modelHeight() {
		return modelHeight;
	}

	/**
	 * Scales the model to TARGET_HEIGHT, for example 2.5 / 2.591 ≈ 0.965 for the shipping sizes
	 * and exactly 1 for 12ft.
	 */
	public float renderScaleY() {
		return (float) (TARGET_HEIGHT / modelHeight);
	}

	/**
	 * The bounds are centred on 0.5, the middle of the master's block, so a width of 2.438 spans
	 * about -0.719 to 1.719.
	 */
	public double minLateral() {
		return 0.5 - width / 2.0;
	}

	public double maxLateral() {
		return 0.5 + width / 2.0;
	}

	public double minLongitudinal() {
		return 0.5 - length / 2.0;
	}

	public double maxLongitudinal() {
		return 0.5 + length / 2.0;
	}
}
