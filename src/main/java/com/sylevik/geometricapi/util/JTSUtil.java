package com.sylevik.geometricapi.util;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.LineSegment;

/**
 * JTS geometry helpers.
 */
public final class JTSUtil {

	private JTSUtil() {
	}

	/**
	 * Extends a segment by a length at both ends, along its direction.
	 * 
	 * @param segment the segment
	 * @param length the length added at each end
	 * @return a new, longer segment (a copy when the segment has no length)
	 */
	public static LineSegment extend(LineSegment segment, double length) {
		Coordinate p0 = segment.p0;
		Coordinate p1 = segment.p1;
		double segmentLength = segment.getLength();
		if (segmentLength == 0.0) {
			return new LineSegment(segment);
		}
		double dx = (p1.x - p0.x) / segmentLength * length;
		double dy = (p1.y - p0.y) / segmentLength * length;
		return new LineSegment(p0.x - dx, p0.y - dy, p1.x + dx, p1.y + dy);
	}
}
