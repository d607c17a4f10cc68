/*
 * Holds one difficulty's settings: the preference keys for its saved high score and level,
 * starting values for friction, wind, step sizes and the marks multiplier, and coefficients for
 * scaling them. Each factory creates an instance and overwrites every field except lastHighScore.
 * The field defaults equal Easy except upgradeTimeLeft (50 instead of 45), internalID 0 and the
 * name "Classic".
 */
package com.brimemex.balanceit;

class DifConfig {

	/**
	 * The three factories use ids 1 to 3; a plain constructor leaves internalID at 0.
	 */
	public static final int EasyInternalID=1;
	public static final int ModerateInternalID=2;
	public static final int HardInternalID=3;
	
	
	/**
	 * HighScores reads these keys, so each difficulty uses distinct keys and keeps its scores
	 * separately.
	 */
	public String highScoreSavedKey="high_score";
	public String highScoreLevelKey="high_score_level";
	public int lastHighScore = 0;
	public int internalID=0;
	public String name = "Classic";
	
	//difficulty regulation vars
	public float frictionMax=0.08f;
	public float upgradeTime=50;
	/**
	 * Every factory starts upgradeTimeLeft at 45, below upgradeTime's 50.
	 */
	public float upgradeTimeLeft=50;
	public float maxTargetWindStrength=0.2f;
	public float windStrength=0.2f;
	public float targetWindStrength=0.2f;
	public float rotateStep=0.02f;
	public float strengthStep=0.005f;
	public float marksMultiplier=1f;
	public boolean supportWarmUp=true;
	
	//regulation difficulty multipliers
	public float marksMultiplierCoeficient = 0.1f;
	public float upgradeTimeDelta = 20;
	public float maxTargetWindStrengthMultiplier = 1.1f;
	public float rotateStepMultiplier = 1f;
	public float strengthStepMultiplier = 1f;
	public float marksMultiplierDelta = 1f;
	public float frictionMultiplier = 0.8f;
	
	public static DifConfig EasyDifConfig()
	{
		DifConfig df = new DifConfig();
		df.internalID = EasyInternalID;
		df.highScoreSavedKey="high_score";
		df.highScoreLevelKey="high_score_level";
		df.frictionMax=0.08f;
		df.upgradeTime=50;
		df.upgradeTimeLeft=45;
		df.maxTargetWindStrength=0.2f;
		df.windStrength=0.2f;
		df.targetWindStrength=0.2f;
		df.rotateStep=0.02f;
		df.strengthStep=0.005f;
		df.marksMultiplier=1f;
		df.supportWarmUp=true;
		df.marksMultiplierCoeficient = 0.1f;
		df.upgradeTimeDelta = 20;
		df.maxTargetWindStrengthMultiplier = 1.1f;
		df.rotateStepMultiplier = 1f;
		df.strengthStepMultiplier = 1f;
		df.marksMultiplierDelta = 1f;
		df.frictionMultiplier = 0.8f;
		df.name="Easy";
		return df;
	}
	
	public static DifConfig NormalDifConfig()
	{
		DifConfig df = new DifConfig();
		df.highScoreSavedKey="high_score_normal";
		df.highScoreLevelKey="high_score_normal_level";
		df.internalID = ModerateInternalID;
		// Moderate lowers frictionMax to 0.02 and Hard sets it to 0, against 0.08 on Easy.
		df.frictionMax=0.02f;
		df.upgradeTime=50;
		df.upgradeTimeLeft=45;
		// Moderate and Hard cap the target wind at 0.25, against 0.2 on Easy.
		df.maxTargetWindStrength=0.25f;
		df.windStrength=0.2f;
		df.targetWindStrength=0.2f;
		df.rotateStep=0.02f;
		df.strengthStep=0.005f;
		df.marksMultiplier=1f;
		// Only Easy enables warm-up.
		df.supportWarmUp=false;
		df.marksMultiplierCoeficient = 0.15f;
		df.upgradeTimeDelta = 20;
		df.maxTargetWindStrengthMultiplier = 1.1f;
		df.rotateStepMultiplier = 1.02f;
		df.strengthStepMultiplier = 1.02f;
		df.marksMultiplierDelta = 1f;
		df.frictionMultiplier = 0.8f;
		df.name="Moderate";
		return df;
	}
	
	public static DifConfig HardDifConfig()
	{
		DifConfig df = new DifConfig();
		df.internalID = HardInternalID;
		df.frictionMax=0.f;
		df.highScoreSavedKey="high_score_hard";
		df.highScoreLevelKey="high_score_hard_level";
		df.upgradeTime=50;
		df.upgradeTimeLeft=45;
		df.maxTargetWindStrength=0.25f;
		df.windStrength=0.2f;
		df.targetWindStrength=0.2f;
		df.rotateStep=0.02f;
		// Only Hard raises strengthStep, to 0.008 from 0.005.
		df.strengthStep=0.008f;
		df.marksMultiplier=1f;
		df.supportWarmUp=false;
		df.marksMultiplierCoeficient = 0.2f;
		df.upgradeTimeDelta = 20;
		df.maxTargetWindStrengthMultiplier = 1.1f;
		df.rotateStepMultiplier = 1.02f;
		df.strengthStepMultiplier = 1.02f;
		df.marksMultiplierDelta = 1f;
		df.frictionMultiplier = 0.8f;
		df.name="Hard";
		return df;
	}
}
