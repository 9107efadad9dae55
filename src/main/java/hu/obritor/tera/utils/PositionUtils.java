/*
 * Static helpers for positions: great-circle bearing and haversine distance between
 * latitude/longitude points, the order of and distance between road positions given as kilometre
 * plus metre, conversion between WGS84 coordinates and the EOV grid, and text labels for
 * positions. Both EOV conversions use the private bursaWolf routine, which moves a point from one
 * ellipsoid to the other through geocentric coordinates. The map projection is run on the
 * non-WGS84 side of that step: eov2wgsBW projects first and then shifts the datum, while wgs2eovBW
 * shifts first and then projects. Both return null when bursaWolf reports failure.
 */
package hu.obritor.tera.utils;

import android.location.Location;

import hu.obritor.tera.control.position.EovCoordinate;
import hu.obritor.tera.thrift.object.Coordinate;
import hu.obritor.tera.thrift.object.Segment;
import hu.obritor.tera.thrift.object.Split;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PositionUtils {

	/**
	 * Direction codes for bursaWolf: only 1 and 2 are accepted, and any other value makes it
	 * return -1.
	 */
	private static final int WGS2EOV = 1;
	private static final int EOV2WGS = 2;
	
	/**
	 * Seven datum parameters: three shifts, three rotations in arc-seconds (bursaWolf divides them
	 * by 3600 before toRadians), and a scale correction. bursaWolf uses them as given for EOV2WGS
	 * and negated for WGS2EOV.
	 */
	private static double dX=52.684,dZ=-13.975,dY=-71.194,eX=.312,eY=.1063,eZ=.3729, k=.0000010191;
	
	/**
	 * Initial great-circle bearing from one point to the other, in degrees clockwise from north.
	 */
	public static double getBearing(Coordinate from, Coordinate to) {
        double lat1 = Math.toRadians(from.getLat());
        double long1 = from.getLon();
        double lat2 = Math.toRadians(to.getLat());
        double long2 = to.getLon();
        // Only the longitude difference enters the formula, so converting it alone to radians is
        // enough.
        double dLon = Math.toRadians(long2 - long1);
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        double brng = Math.atan2(y, x);
        brng = Math.toDegrees(brng);
        // atan2 yields -180..180 degrees, and this maps the result into [0,360): for example -90
        // becomes 270 % 360 = 270, and 45 becomes 405 % 360 = 45.
        brng = (brng + 360) % 360;
        return brng;
	}
	
	/**
	 * Inclusive at both ends, comparing kilometre first and metre only on a tie. With bounds 5+000
	 * and 6+000, the position 5+100 gives true and 6+001 gives false.
	 */
	public static boolean isBetweenSegments(Segment seg, Segment streetStart, Segment intersectionStart) {
		if (seg.getKilometer() < streetStart.getKilometer())
			return false;
		if (seg.getKilometer() == streetStart.getKilometer() && seg.getMeter() < streetStart.getMeter())
			return false;
		if (seg.getKilometer() > intersectionStart.getKilometer())
			return false;
		if (seg.getKilometer() == intersectionStart.getKilometer() && seg.getMeter() > intersectionStart.getMeter())
			return false;

		return true;		
	}
	
	/**
	 * Returns -1 for the same position, 1 when a comes before b, and 2 when a comes after b.
	 */
	public static int getWay(Segment a, Segment b) {
		if (a.getKilometer() == b.getKilometer() && a.getMeter() == b.getMeter()) return -1;
		if (a.getKilometer() < b.getKilometer() || (a.getKilometer() == b.getKilometer() && a.getMeter() < b.getMeter())) return 1;
		return 2;
	}
	
	/**
	 * Distance in metres between two road positions. Across kilometres it adds the remainder of
	 * the earlier kilometre, the whole kilometres in between and the metre of the later one:
	 * a=1+200 and b=3+300 give 1000-200 + 2000-1000 + 300 = 2100.
	 */
	public static int getDistance(Segment a, Segment b) {
		int aKm = a.getKilometer();
		int aM = a.getMeter();
		int bKm = b.getKilometer();
		int bM = b.getMeter();
		if (aKm == bKm) return Math.abs(aM - bM);
		int kmDist = Math.abs((aKm-bKm) * 1000);
		// A metre value of 1000 or more on the earlier position is treated as the start of the
		// next kilometre: a=3+100 and b=2+1000 give 1000-1000+100 = 100.
		if (bM >= 1000 && bKm < aKm) return kmDist - 1000 + aM;
		if (aM >= 1000 && aKm < bKm) return kmDist - 1000 + bM;
		if (aKm < bKm) return 1000 - aM + kmDist - 1000 + bM;
		return 1000 - bM + kmDist - 1000 + aM;
	}

	public static double getDistance(Location l1, Location l2){
		return getDistance(l1.getLatitude(), l1.getLongitude(), l2.getLatitude(), l2.getLongitude());
	}

	public static double getDistance(Coordinate c1, Coordinate c2){
		return getDistance(c1.getLat(), c1.getLon(), c2.getLat(), c2.getLon());
	}
	
	/**
	 * Haversine formula on a sphere with a 6371 km radius; the result is returned in metres.
	 */
	public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		double earthRadius = 6371.0; //kilometers
		double dLat = Math.toRadians(lat2-lat1);
		double dLng = Math.toRadians(lng2-lng1);
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		
		double a = Math.sin(dLat/2) * Math.sin(dLat/2) + Math.sin(dLng/2) * Math.sin(dLng/2) * Math.cos(radLat1) * Math.cos(radLat2);
		double c = 2* Math.atan2(Math.sqrt(a), Math.sqrt(1- a));
		double dist = earthRadius * c;
	
		return (dist*1000);
	}
	
	/**
	 * A null on either side, even when both are null, counts as different. Otherwise the values
	 * are compared exactly, with no tolerance.
	 */
	public static boolean isDifferentCoordinates(Location a, Location b) {
		if (a == null || b == null)
			return true;
		if (a.getLatitude() != b.getLatitude())
			return true;
		if (a.getLongitude() != b.getLongitude())
			return true;
		return false;
	}
	
	/**
	 * Inverse projection from EOV X/Y onto the ellipsoid, followed by a datum shift to WGS84.
	 * Returns null if that shift fails.
	 */
	public static Coordinate eov2wgsBW(EovCoordinate p) {
		double X = p.getX();
		double Y = p.getY();
		double H_ = 1.0007197049;
		double L0 = 19.048571778 * Math.PI / 180;
		double P0 = 47.1 * Math.PI / 180;
		double a_ = 6379296.419;
		double fi0 = 47.122238277777775 * Math.PI / 180;

		// spherical coordinates from the EOV plane
		double Xhat = (Math.atan(Math.pow(Math.E, (X - 200000) / a_)) - Math.PI / 4) * 2;
		double Yhat = (Y - 650000) / a_;

		// Rotates the point back from the oblique sphere to the normal sphere's latitude b and
		// longitude l.
		double b = Math.asin(Math.cos(P0) * Math.sin(Xhat) + Math.sin(P0) * Math.cos(Xhat) * Math.cos(Yhat));
		double l = Math.asin(Math.sin(Yhat) * Math.cos(Xhat) / Math.cos(b));

		// series expansion of the latitude on the ellipsoid
		double phih = 47.166666666666664 * Math.PI / 180;
		double ahat = 6378160, bhat = 6356774.516;
		double eta2 = (ahat * ahat - bhat * bhat) * Math.cos(phih) * Math.cos(phih) / bhat / bhat;
		double rho = 206264.80624709636;
		// rho is arc-seconds per radian, so db is the latitude offset from fi0 in arc-seconds, and
		// the cubic series turns it into the ellipsoidal latitude fi.
		double db = (b - fi0) * rho;
		double V = Math.sqrt(eta2 + 1);
		double c2 = eta2 * 1.5 * Math.tan(phih) / rho;
		double c3 = eta2 * 0.5 * (Math.tan(phih) * Math.tan(phih) - 1 - eta2 + eta2 * 5 * Math.tan(phih) * Math.tan(phih)) / V / rho / rho;
		double fi = phih + V * db / rho - db * db * c2 / rho + db * db * db * c3 / rho;
		// Dividing by H_ reverses the longitude scaling that wgs2eovBW applies with l = dLambda *
		// H_.
		double lambda = L0 + l / H_;

		double fiDeg = fi * 180 / Math.PI;
		double lambdaDeg = lambda * 180 / Math.PI;

		List<Double> dArray = new ArrayList<>();
		// Latitude and longitude go in as degrees, 173 is passed as the height argument, and
		// results are rounded to 10 decimals.
		int status = bursaWolf(EOV2WGS, fiDeg, lambdaDeg, 173, dArray, 10);

		if (status==1)
			return new Coordinate(dArray.get(0), dArray.get(1));
		else
			return null;
	}
	
	public static EovCoordinate wgs2eovBW(Coordinate c) {
		// bursaWolf appends latitude, longitude and height in that order, so indices 0 and 1 are
		// the shifted latitude and longitude in degrees.
		Vector<Double> part = new Vector<Double>();
		if (PositionUtils.bursaWolf(PositionUtils.WGS2EOV, c.getLat(), c.getLon(), 173,
				part, 10)!=1)
			return null;
		
		double R = 6379296.419, e_ = 0.0818205679, kFactor = 1.0031100083, H_ = 1.0007197049;
		double phi=part.get(0),lambda=part.get(1);

		double phiRad = phi * Math.PI / 180;
		double L0 = 19.048571778 * Math.PI / 180;
		double dLambda = lambda * Math.PI / 180 - L0;
		double phi0 = 47.1 * Math.PI / 180;

		// latitude and longitude on the Gauss sphere
		double t = Math.tan(phiRad / 2 + Math.PI / 4);
		double s = kFactor * Math.pow(t, H_) * Math.pow((1 - e_ * Math.sin(phiRad)) / (e_ * Math.sin(phiRad) + 1), H_ * e_ / 2);
		double b = Math.atan(s) * 2 - Math.PI / 2;
		double l = dLambda * H_;

		// rotation to the oblique sphere
		double d = Math.asin(Math.cos(phi0) * Math.sin(b) - Math.sin(phi0) * Math.cos(b) * Math.cos(l));
		double a = Math.asin(Math.cos(b) * Math.sin(l) / Math.cos(d));

		// EOVx comes from the Mercator-type stretch of d, EOVy from the arc a. The fixed offsets
		// 200000 and 650000 match the ones eov2wgsBW subtracts.
		double EOVx = R * Math.log(Math.tan(d / 2 + Math.PI / 4)) + 200000;
		double EOVy = R * a + 650000;
		// The int cast drops the fractional part toward zero.
		return new EovCoordinate((int)EOVx,(int)EOVy);
	}
	
	/**
	 * Formats as street number, way code in parentheses, then the segment label, for example "12
	 * (A) 012+0345".
	 */
	public static String toString(Split s) {
		StringBuilder ret = new StringBuilder();
		ret.append(s.getStreetNumber());
		ret.append(" (").append(s.getWayCode()).append(") ");
		ret.append(toString(s.getSegment()));
		return ret.toString();
	}
	
	/**
	 * Kilometre padded to 3 digits and metre to 4: kilometre 12 and metre 345 give "012+0345".
	 */
	public static String toString(Segment segment) {
		return StringUtils.numberWithZeros(segment.getKilometer(), 3) + 
				"+" + StringUtils.numberWithZeros(segment.getMeter(), 4);
	}
	
	/**
	 * Converts geodetic degrees and height from the source ellipsoid to the target one and appends
	 * the rounded latitude, longitude and height to dEred without clearing it. Returns 1 on
	 * success and -1 for an unknown direction or any exception. P holds every intermediate: 3-6
	 * are the source and target semi-axes, and 15-21 are the transformation parameters.
	 */
	private static int bursaWolf(int iIrany, double dFOK, double dHOSSZU, double dMAG, List<Double>dEred, int iPrecizio) {
	    double[] P = new double[35];
		int iErrNumber;
	
		//BW transzf. -> transzformáció iránya
		if (iIrany==1) {
			//WGS84-es általános ellipszoid
			P[3] = 6378137;
			P[4] = 6356752.3142;
			P[5] = 6378160;
			P[6] = 6356774.719;

			//forditott transzf:
			P[15] = -dX;
			P[16] = -dY;
			P[17] = -dZ;
			P[18] = -eX;
			P[19] = -eY;
			P[20] = -eZ;
			P[21] = -k;
			iErrNumber = 1;
		} else if (iIrany==2)  {
			P[3] = 6378160;
			P[4] = 6356774.719;
			P[5] = 6378137;
			P[6] = 6356752.3142;

			P[15] = dX;
			P[16] = dY;
			P[17] = dZ;
			P[18] = eX;
			P[19] = eY;
			P[20] = eZ;
			P[21] = k;
			iErrNumber = 1;
	    } else {
	    	// rossz adat
	      	iErrNumber=-1;
	    }      

	    if (iErrNumber!=-1) {
	        try {  
	        	P[0] = dFOK;
	        	P[1] = dHOSSZU;
	        	P[2] = dMAG;		//magassag 
	        	// P[7] is the source flattening and P[8] = 2f - f² its eccentricity squared. P[11]
	        	// is the prime-vertical radius at latitude P[9].
	        	P[7] = (P[3] - P[4])/P[3];
	        	P[8] = 2*P[7] - P[7]*P[7]; 
	        	P[9] = Math.PI * P[0]/180;
	        	P[10] = Math.PI * P[1]/180;
	        	P[11] = P[3]/(Math.sqrt(1-P[8]*Math.sin(P[9])*Math.sin(P[9])));
	        	// geocentric cartesian coordinates
	        	P[12] = (P[11] +P[2])*Math.cos(P[9])*Math.cos(P[10]);
	        	P[13] = (P[11] +P[2])*Math.cos(P[9])*Math.sin(P[10]);
	        	P[14] = (P[11]*(1-P[8])+P[2])*Math.sin(P[9]);

	        	// seven parameter transformation
	            P[22] = P[15] + (P[21]+1)*(P[12]+Math.toRadians(P[20]/3600)*P[13]-Math.toRadians(P[19]/3600)*P[14]);
	            P[23] = P[16] + (P[21]+1)*(-P[12]*Math.toRadians(P[20]/3600) + P[13] +P[14]*Math.toRadians(P[18]/3600));
	            P[24] = P[17] + (P[21]+1)*(P[12]*Math.toRadians(P[19]/3600) -P[13]*Math.toRadians(P[18]/3600) +P[14]);

	            // Target ellipsoid: P[25] is its flattening, P[26] its eccentricity squared and
	            // P[27] its second eccentricity squared. P[28] is the distance from the polar
	            // axis.
	            P[25] = (P[5] - P[6])/P[5];
	            P[26] = 2*P[25] - P[25]*P[25]; 
	            P[27]=(P[5]*P[5]-P[6]*P[6])/P[6]/P[6];
				P[28] = Math.sqrt(P[22]*P[22]+P[23]*P[23]);
				P[29] = Math.atan2((P[24]*P[5]),(P[28]*P[6]));

				// Closed-form latitude from the auxiliary angle P[29], with no iteration. P[31] is
				// the longitude and P[34] the height above the target ellipsoid.
				P[30] = Math.atan2((P[24]+ P[27]*P[6]*Math.sin(P[29])*Math.sin(P[29])*Math.sin(P[29])),
					(P[28]-P[26]*P[5]*Math.cos(P[29])*Math.cos(P[29])*Math.cos(P[29])));
				P[31] = Math.atan2(P[23],P[22]);
				P[32] = Math.toDegrees(P[30]);
				P[33] = Math.toDegrees(P[31]);
				P[34] = P[28]/(Math.cos(P[30]))-P[5]/Math.sqrt(1-P[26]*(Math.sin(P[30]))*Math.sin(P[30]));
				
				// Rounds to iPrecizio decimals: with 10, 47.123456789012 becomes 47.1234567890.
				double dPrecFak = Math.pow(10,iPrecizio);
				dEred.add(Math.round(P[32]*dPrecFak)/dPrecFak);
				dEred.add(Math.round(P[33]*dPrecFak)/dPrecFak);
				dEred.add(Math.round(P[34]*dPrecFak)/dPrecFak);
	        } catch (Exception e) {
	        	// hiba a számolásban 
	            iErrNumber=-1;
	        }
	    }
		return iErrNumber;
	}

	/**
	 * Turns a compass heading and a target bearing into a relative angle. With azimuth 90 and
	 * bearing 30 the result is 300. For inputs within 0..360 the sum before % is never negative,
	 * so the result stays in [0,360).
	 */
	public static double getRotation(double azimuth, double bearing){
		return ( 360 - azimuth + bearing ) %360;
	}
}
