/*
 * Builds one lane of the playfield as grass or road, with a random driving direction and scattered
 * doodads, then keeps the lane's cars, oldest first, and spawns, advances, draws and hit-tests
 * them each frame. Every draw shifts across by iLaneNumber times the lane width, and the hit tests
 * place the lane across at (iLaneNumber+0.5)*3.5. fMaxSpeed starts at zero on grass and at
 * FrogGlobal.MaxSpeed on road, and drawing and spawning treat any non-zero value as road.
 */
package com.fenriza.frogracegl;

import android.content.Context;

import com.fenriza.frogracegl.bonuses.Bonus;
import com.fenriza.frogracegl.objects3d.CarModel2;
import com.fenriza.frogracegl.objects3d.DoodadModel;
import com.fenriza.frogracegl.objects3d.LaneStripeModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

public class Lane {

	public Lane(int LaneNumber, int iType, Bonus bonus)
	{
		mBonus = bonus;
		if(mBonus != null){
			// lanes with a bonus are always grass
			Type = GRASS;
		}else {
			Type = iType;
		}
		
		// A bonus forces GRASS here, so a RANDOM or ROAD request is only honoured for lanes
		// without a bonus.
		switch(Type)
		{
			case GRASS:
				fMaxSpeed = 0;
				Type = GRASS;
				break;
			case ROAD:
				fMaxSpeed = FrogGlobal.MaxSpeed;
				break;
			case RANDOM:
				Type = (FrogUtil.r.nextInt(2)==0?GRASS:ROAD );
				fMaxSpeed = (Type == GRASS? 0:FrogGlobal.MaxSpeed);
				break;
		}

		bForward = FrogUtil.r.nextBoolean();
			
		for(DoodadModel dm:FrogGlobal.DoodadModels)
		{
			if(dm.GroundType == Type)
			{
				// Each pass succeeds with a chance of about Density, so a Density of 0.5 gives one
				// doodad per model on average, and a Density of 1 or more never ends the loop
				// because nextFloat stays below 1.
				while(FrogUtil.r.nextFloat() <= dm.Density)
				{
					float Position = 60.0f*FrogUtil.r.nextFloat();
					boolean bCollision;
					// Up to 20 random spots in [0, 60) are tried; if all of them collide, the
					// doodad is dropped while the outer loop keeps drawing.
					for(int i=0;i<20;i++)
					{
						bCollision = false;
						for(Doodad dood:Doodads)
						{
							if(dood.CollidesWith(Position, Position+dm.CollisionDiameter))
							{
								bCollision = true;
								break;
							}
						}
						if(!bCollision && dm.IsObstacle && dm.ObtructsFrog(Position))
							bCollision = true;
						
						if(bCollision)
							Position  = 60.0f*FrogUtil.r.nextFloat();
						else
						{
							
							Doodad dood = new Doodad(dm, Position, 0, 0, 1.5f);
							Doodads.add(dood);
							break;
						}
					}
				}
			}
		}
			
		iLaneNumber = LaneNumber;
	}
	
	protected Bonus mBonus;
	public List<Car> Cars = new ArrayList<Car>();
	public List<Doodad> Doodads = new ArrayList<Doodad>();
	public boolean bForward;
	int Type;
	static final int GRASS = 0,
					 ROAD = 1,
					 RANDOM = 2;
	float fMaxSpeed;
	int iLaneNumber;

	void SpawnCar(float fTrafficDensity, CarModel2 carmodel, boolean RandomPosition)
	{
	
		// Allows at most three cars, adds at most one per call, and adds none on grass.
		if(Cars.size() != 3&&  fMaxSpeed  != 0 )
		{
			// The chance is 1 in (int)(1/TrafficDensity), so 0.25 gives nextInt(4); nextInt needs
			// a bound of at least 1, so TrafficDensity must be at most 1.
			if(FrogUtil.r.nextInt((int)(1.0/FrogGlobal.TrafficDensity)) == 0)
			{
				// Only the first car may start at a random position; later cars are checked
				// against the newest car's back alone.
				if(Cars.size() == 0)
				{
					Car car = new Car(carmodel, fMaxSpeed, bForward?false:true, RandomPosition);
					if(!this.bCarCollision(car.fGetRightPos(), car.fGetLeftPos()))
					{
						Cars.add(car);
					}
					
				}
				else
				{
					
					Car car = new Car(carmodel , fMaxSpeed, bForward?false:true, false);
					if(!this.bCarEndCollision(car.fGetRightPos()))
					{
						Cars.add(car);
					}
				}
				
				// Lowers the cap to the newest car's speed, so the next Car is built with no
				// higher value.
				if(!Cars.isEmpty()&&Cars.get(Cars.size()-1).fGetSpeed() < fMaxSpeed)
					fMaxSpeed = Cars.get(Cars.size()-1).fGetSpeed();
			}	
		}
		
	}
	
	static Context context;

	void DrawLand(GL11 gl, boolean FinishStripe)
	{
		gl.glPushMatrix();
		gl.glTranslatef(iLaneNumber*FrogGlobal.LaneWidth*FrogGlobal.Coeff,0, 0);
		if(fMaxSpeed != 0)
    		FrogGlobal.laneStripeModel.Draw(gl, LaneStripeModel.TexRoad);
    	else
    	{
    		if(FinishStripe)
    			FrogGlobal.laneStripeModel.Draw(gl, LaneStripeModel.TexFinGrass);
    		else
    			FrogGlobal.laneStripeModel.Draw(gl, LaneStripeModel.TexGrass);
    	}
		gl.glPopMatrix();
	}
	
	void Draw(GL11 gl)
	{
		gl.glPushMatrix();
		gl.glTranslatef(iLaneNumber*FrogGlobal.LaneWidth*FrogGlobal.Coeff,0, 0);			
		gl.glTranslatef(71.75f,0, 0);

		if(FrogGlobal.DoodadsON)
		{		
			for(int i=0;i<Doodads.size();++i)
				Doodads.get(i).DrawShadow(gl);

			for(int i=0;i<Doodads.size();++i)
				Doodads.get(i).Draw(gl);
			
			if (mBonus != null)
				mBonus.Draw(gl);			    
		}	
		
		if(FrogGlobal.CarsON)
			for(int i=0;i<Cars.size();++i)
			{
				// Backward lanes turn each car 180 degrees about y after shifting it 2460 along z.
				if(!bForward)
				{
					gl.glPushMatrix();
					gl.glTranslatef(0,0,2460.0f);
					gl.glRotatef(180, 0, 1, 0);
					Cars.get(i).Draw(gl);		
					gl.glPopMatrix();
				}
				else
					Cars.get(i).Draw(gl);
					
			}
		gl.glPopMatrix();
	}
	
	void DrawLeaves(GL11 gl)
	{
		if(FrogGlobal.DoodadsON){
			gl.glPushMatrix();
			gl.glTranslatef(iLaneNumber*FrogGlobal.LaneWidth*FrogGlobal.Coeff,0, 0);			
			gl.glTranslatef(71.75f,0, 0);
			for(int i=0;i<Doodads.size();++i)
				Doodads.get(i).DrawLeaves(gl);
			gl.glPopMatrix();
		}			
	}
	
	void BonusCollision(float Top, float Bottom, float Left, float Right)
	{
		if (mBonus != null)
		{
			/* Bounding box of the bonus */
			double Top1 = mBonus.fPositionAcross+mBonus.Height()/2.0f+(iLaneNumber +0.5)*3.5;
			double Bottom1 = mBonus.fPositionAcross-mBonus.Height()/2.0f+(iLaneNumber +0.5)*3.5;
			double Left1 = mBonus.fPositionAlong -mBonus.Width()/2.0f;			
			double Right1 = mBonus.fPositionAlong +mBonus.Width()/2.0f;			

			// Edges that merely touch do not count as overlap.
			if( !(Bottom >= Top1 ||
				Top <= Bottom1 ||
				Right <= Left1 ||
				Left >= Right1))
			{
				mBonus.OnBonusTaken();				
			}
		}
	}
	
	/**
	 * Returns 1 on overlap with a car's body, 2 on overlap only with the 1.5-long strip added to
	 * one end, and 0 otherwise; the first car that matches decides.
	 */
	int Collision(float Top, float Bottom, float Left, float Right)
	{		
		for(int i = 0; i<Cars.size(); i++)
		{
			double Top1 = (Cars.get(i).fGetUpPos()+(iLaneNumber +0.5)*3.5);
			double Bottom1 = (Cars.get(i).fGetBottomPos()+(iLaneNumber +0.5)*3.5);
			double Left1, Right1, Left2, Right2;
			
			if(bForward)
			{
				Left1 = Cars.get(i).fGetLeftPos();
			}
			else
			{
				// Backward lanes mirror positions as 60 minus the value, which swaps the ends: a
				// car from 10 to 14 covers 46 to 50, with its strip starting at 44.5.
				Left1 = 60.0f-Cars.get(i).fGetRightPos();
			}
				
			
			if(bForward)
			{
				Right1 = Cars.get(i).fGetRightPos();	
			}
			else
			{
				Right1 = 60.0f-Cars.get(i).fGetLeftPos();
			}
			
			
			if(bForward)
			{
				Left2 = Cars.get(i).fGetLeftPos();	
			}
			else
			{
				Left2 = 60.0f-Cars.get(i).fGetRightPos()-1.5f;
			}
			
			
			if(bForward)
			{
				Right2 = Cars.get(i).fGetRightPos()+1.5f;	
			}
			else
			{
				Right2 = 60.0f-Cars.get(i).fGetLeftPos();
			}
			
			
			if( !(Bottom >= Top1 ||
				Top <= Bottom1 ||
				Right <= Left1 ||
				Left >= Right1))
			return 1;
			
			if( !(Bottom >= Top1 ||
					Top <= Bottom1 ||
					Right <= Left2 ||
					Left >= Right2))
				return 2;
		}	

		return 0;
	}
	
	/**
	 * True when [Back, Front] comes within 1.5 of any car's span; an empty lane gives false.
	 */
	boolean bCarCollision(float Front, float Back)
	{
		if(Cars.isEmpty())
		{	
			return false;
		}
		else
		{
			for(Car car:Cars)
			{
				if( (Back <= car.fGetRightPos()+1.5f) && (Front+1.5f >= car.fGetLeftPos()) )  
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Checks only the newest car: a newest car with its back at 3.0 blocks a new car whose front
	 * is at 2.0, since 3.0 <= 3.5.
	 */
	public boolean bCarEndCollision(float Front)
	{
		if(Cars.isEmpty())
			return false;
		
		float CarBack = Cars.get(Cars.size()-1).fGetLeftPos();
			
		if( CarBack<= (Front+1.5f) )  
			return true;
		
		return false;
	}
	
	
	
	public void Advance()
	{
		if(Cars.isEmpty())
			return;
		
		fMaxSpeed = Cars.get(Cars.size()-1).fGetSpeed();
		
		// Only the oldest car is tested, and at most one car leaves per call, once its gap is
		// above 60 or below -10.
		if(Cars.get(0).fGap()>60.0f||Cars.get(0).fGap()<-10.0f)
		{	
			Cars.remove(0);
			
			// An emptied lane goes back to the global cap.
			if(Cars.isEmpty())
				fMaxSpeed = FrogGlobal.MaxSpeed;
			else
				fMaxSpeed = Cars.get(Cars.size()-1).fSpeed;
			
		}
		
		
		for(int i=0;i< Cars.size();++i)
				Cars.get(i).Advance();
	}
	
	
}
