/*
 * Gives integer sine and cosine for whole degrees, scaled so that 100000 stands for 1, from a
 * table that covers only the first quadrant. initTable fills a shared static Hashtable with one
 * value for each degree from 0 to 90, keyed by the degree's decimal string. The constructor only
 * calls initTable, and sin and cos need it to have run at least once. Both methods fold an angle
 * from 0 to 360 into 0 to 90, look the folded angle up, and then set the sign by quadrant. A
 * failed lookup is reported through ErrorReporter and yields 0.
 */
package app.util;

import java.util.Hashtable;

/**
 * Integer sine and cosine lookup for whole degrees, scaled by 100000.
 */
public class AngleTable  {
	/**
	 * Holds String keys "0" to "90" with Integer values. It is null until initTable runs and is
	 * shared by every instance and every static call.
	 */
	static Hashtable sineTable;


    /**
     * Each construction replaces the shared table with a fresh one holding the same values.
     */
    public AngleTable() {
    	initTable();

    }

	/**
	 * abs, max and min pass their arguments straight to Math.
	 */
	public static int abs(int a)
    {
        return Math.abs(a);
    }

    public static int max(int a, int b){
        return Math.max(a, b);
    }

    public static int min(int a, int b){
        return Math.min(a, b);
    }

	/**
	 * Creates a new table and fills it with 91 entries, for degrees 0 through 90. sin and cos
	 * return these values unchanged, so 30 degrees yields 49999 rather than 50000.
	 */
	public static void initTable() {
		sineTable=new Hashtable();
		sineTable.put(String.valueOf(0),new Integer(0));
		sineTable.put(String.valueOf(1),new Integer(1745));
		sineTable.put(String.valueOf(2),new Integer(3489));
		sineTable.put(String.valueOf(3),new Integer(5233));
		sineTable.put(String.valueOf(4),new Integer(6975));
		sineTable.put(String.valueOf(5),new Integer(8715));
		sineTable.put(String.valueOf(6),new Integer(10452));
		sineTable.put(String.valueOf(7),new Integer(12186));
		sineTable.put(String.valueOf(8),new Integer(13917));
		sineTable.put(String.valueOf(9),new Integer(15643));
		sineTable.put(String.valueOf(10),new Integer(17364));
		sineTable.put(String.valueOf(11),new Integer(19080));
		sineTable.put(String.valueOf(12),new Integer(20791));
		sineTable.put(String.valueOf(13),new Integer(22495));
		sineTable.put(String.valueOf(14),new Integer(24192));
		sineTable.put(String.valueOf(15),new Integer(25881));
		sineTable.put(String.valueOf(16),new Integer(27563));
		sineTable.put(String.valueOf(17),new Integer(29237));
		sineTable.put(String.valueOf(18),new Integer(30901));
		sineTable.put(String.valueOf(19),new Integer(32556));
		sineTable.put(String.valueOf(20),new Integer(34202));
		sineTable.put(String.valueOf(21),new Integer(35836));
		sineTable.put(String.valueOf(22),new Integer(37460));
		sineTable.put(String.valueOf(23),new Integer(39073));
		sineTable.put(String.valueOf(24),new Integer(40673));
		sineTable.put(String.valueOf(25),new Integer(42261));
		sineTable.put(String.valueOf(26),new Integer(43837));
		sineTable.put(String.valueOf(27),new Integer(45399));
		sineTable.put(String.valueOf(28),new Integer(46947));
		sineTable.put(String.valueOf(29),new Integer(48480));
		sineTable.put(String.valueOf(30),new Integer(49999));
		sineTable.put(String.valueOf(31),new Integer(51503));
		sineTable.put(String.valueOf(32),new Integer(52991));
		sineTable.put(String.valueOf(33),new Integer(54463));
		sineTable.put(String.valueOf(34),new Integer(55919));
		sineTable.put(String.valueOf(35),new Integer(57357));
		sineTable.put(String.valueOf(36),new Integer(58778));
		sineTable.put(String.valueOf(37),new Integer(60181));
		sineTable.put(String.valueOf(38),new Integer(61566));
		sineTable.put(String.valueOf(39),new Integer(62932)); 
		sineTable.put(String.valueOf(40),new Integer(64278));
		sineTable.put(String.valueOf(41),new Integer(65605));
		sineTable.put(String.valueOf(42),new Integer(66913));
		sineTable.put(String.valueOf(43),new Integer(68199));
		sineTable.put(String.valueOf(44),new Integer(69465));
		sineTable.put(String.valueOf(45),new Integer(70710));
		sineTable.put(String.valueOf(46),new Integer(71933));
		sineTable.put(String.valueOf(47),new Integer(73135));
		sineTable.put(String.valueOf(48),new Integer(74314));
		sineTable.put(String.valueOf(49),new Integer(75470));
		sineTable.put(String.valueOf(50),new Integer(76604));
		sineTable.put(String.valueOf(51),new Integer(77714));
		sineTable.put(String.valueOf(52),new Integer(78801));
		sineTable.put(String.valueOf(53),new Integer(79863));
		sineTable.put(String.valueOf(54),new Integer(80901));
		sineTable.put(String.valueOf(55),new Integer(81915));
		sineTable.put(String.valueOf(56),new Integer(82903));
		sineTable.put(String.valueOf(57),new Integer(83867));
		sineTable.put(String.valueOf(58),new Integer(84804));
		sineTable.put(String.valueOf(59),new Integer(85716));
		sineTable.put(String.valueOf(60),new Integer(86602));
		sineTable.put(String.valueOf(61),new Integer(87461));
		sineTable.put(String.valueOf(62),new Integer(88294));
		sineTable.put(String.valueOf(63),new Integer(89100));
		sineTable.put(String.valueOf(64),new Integer(89879));
		sineTable.put(String.valueOf(65),new Integer(90630));
		sineTable.put(String.valueOf(66),new Integer(91354));
		sineTable.put(String.valueOf(67),new Integer(92050));
		sineTable.put(String.valueOf(68),new Integer(92718));
		sineTable.put(String.valueOf(69),new Integer(93358));
		sineTable.put(String.valueOf(70),new Integer(93969));
		sineTable.put(String.valueOf(71),new Integer(94551));
		sineTable.put(String.valueOf(72),new Integer(95105));
		sineTable.put(String.valueOf(73),new Integer(95630));
		sineTable.put(String.valueOf(74),new Integer(96126));
		sineTable.put(String.valueOf(75),new Integer(96592));
		sineTable.put(String.valueOf(76),new Integer(97029));
		sineTable.put(String.valueOf(77),new Integer(97437));
		sineTable.put(String.valueOf(78),new Integer(97814));
		sineTable.put(String.valueOf(79),new Integer(98162));
		sineTable.put(String.valueOf(80),new Integer(98480));
		sineTable.put(String.valueOf(81),new Integer(98768));
		sineTable.put(String.valueOf(82),new Integer(99026));
		sineTable.put(String.valueOf(83),new Integer(99254));
		sineTable.put(String.valueOf(84),new Integer(99452));
		sineTable.put(String.valueOf(85),new Integer(99619));
		sineTable.put(String.valueOf(86),new Integer(99756));
		sineTable.put(String.valueOf(87),new Integer(99862));
		sineTable.put(String.valueOf(88),new Integer(99939));
		sineTable.put(String.valueOf(89),new Integer(99984));
		sineTable.put(String.valueOf(90),new Integer(100000));


	}

	public static int sin(int temp_angle) {
		int angle=0;
		int tempAngle;
        // Folds by symmetry: 150 becomes 30, 200 becomes 20 and 330 becomes 30. Angles below 0 or
        // above 360 pass through unchanged and then miss the table.
        if(temp_angle>90 && temp_angle<=180)
        	tempAngle=180-temp_angle;
        else if(temp_angle>180 && temp_angle<=270)
        	tempAngle=temp_angle-180;
        else if(temp_angle>270 && temp_angle<=360)
        	tempAngle=360-temp_angle;
        else
        	tempAngle=temp_angle;
		// A missing key, from an angle outside 0 to 360, or a table that was never built makes the
		// lookup throw. The exception is reported and angle stays 0.
		try{
			System.out.println("tempAngle "+tempAngle);
			angle=((Integer)sineTable.get(String.valueOf(tempAngle))).intValue();
		}catch(Exception e){
			ErrorReporter.report(e,"pls ini Angle");
		}

		// Angles from 181 to 360 have negative sine, so sin(200) looks up 20, gets 34202 and
		// returns -34202. A 0 from a failed lookup stays 0.
		if(temp_angle>180)
			angle=-angle;
		return angle;
	}

	public static int cos(int temp_angle) {
		int angle=0;
		int tempAngle=0;

        // Maps the angle to the degree whose sine equals the cosine's magnitude: 120 becomes 30,
        // 200 becomes 70 and 300 becomes 30. Angles from 0 to 90 become 90 minus the angle, so 0
        // looks up 90 and gets 100000. A negative angle folds to more than 90 and misses the
        // table.
        if(temp_angle>90 && temp_angle<=180)
        	tempAngle=temp_angle-90;
        else if(temp_angle>180 && temp_angle<=270)
        	tempAngle=270-temp_angle;
        else if(temp_angle>270 && temp_angle<=360)
        	tempAngle=temp_angle-270;
        else
         tempAngle=90-temp_angle;

		try{

			System.out.println("tempAngle "+tempAngle);

			// As in sin, a failed lookup is reported and leaves angle at 0.
			angle=((Integer)sineTable.get(String.valueOf(tempAngle))).intValue();
		}catch(Exception e){
			ErrorReporter.report(e,"pls ini Angle");
		}
		// Cosine is negative from 91 to 270, so cos(120) returns -49999 while cos(300) returns
		// 49999. The final else is reached only for 90 and for angles above 360. In both cases
		// angle is already 0, so negating it changes nothing.
		if(temp_angle<90)
			angle=angle;
		else if(temp_angle>90 && temp_angle<=270)
			angle=-angle;
		else if(temp_angle>270 && temp_angle<=360)
			angle=angle;
		else
			angle=-angle;
		return angle;
	}

}
