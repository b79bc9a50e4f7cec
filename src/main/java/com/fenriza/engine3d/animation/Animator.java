/*
 * Plays a list of AnimationSegments one after another on a RectDrawable, timed by
 * GraphUtil.CurrentTime. Run restarts from the first segment. ApplyTransformations must then be
 * called each frame to advance and apply; when the last segment ends it calls OnDoneAnimating.
 */
package com.fenriza.engine3d.animation;

import com.fenriza.engine3d.GraphUtil;
import com.fenriza.engine3d.RectDrawable;

import java.util.ArrayList;
import java.util.List;

public abstract class Animator {
	
	protected RectDrawable mTarget;
	boolean Animating = false;
	long SegmentStart;
	int CurrentSegment = 0;
	float SegmentStage = 0f;
	
	List<AnimationSegment> mSegments = new ArrayList<AnimationSegment>();
	
	public void ClearSegments()
	{
		mSegments.clear();
	}
	
	public void SetTarget(RectDrawable Target)
	{
		mTarget = Target;
	}
	
	public void Run()
	{
		if(mSegments.size() != 0)
		{
			SegmentStart = GraphUtil.CurrentTime;
			CurrentSegment = 0;
			Animating = true;
		}
	}
	public abstract void OnDoneAnimating();

	@SuppressWarnings("nls")
	public void ApplyTransformations()
	{
		if(Animating)
		{
			// SegmentStart moves by the duration rather than to now, so time left over carries
			// into the next segment; at most one boundary is crossed per call.
			if(GraphUtil.CurrentTime - SegmentStart >= mSegments.get(CurrentSegment).mRunningDuration)
			{
				SegmentStart += mSegments.get(CurrentSegment).mRunningDuration;
				CurrentSegment++;
				if(CurrentSegment == mSegments.size())
				{
					Animating = false;
					OnDoneAnimating();
					return;
				}
			}
			// For example, 250 units into a segment of 1000 gives stage 0.25.
			SegmentStage = (float)(GraphUtil.CurrentTime - SegmentStart) / mSegments.get(CurrentSegment).mRunningDuration;
			mSegments.get(CurrentSegment).ApplyTransformation(SegmentStage, mTarget);
		}
	}

	public void AddSegment(AnimationSegment segment) {
		mSegments.add(segment);
	}
}
