/*
 * Checks that CarModel2Bin draws its body model raised above where the body model draws on its
 * own. It records both draws and compares where the origin lands under the first draw matrix of
 * each.
 */
package com.fenriza.frogracegl.objects3d;

import static org.junit.Assert.assertArrayEquals;

import com.fenriza.frogracegl.R;
import com.fenriza.testutil.GLRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarModelTest {

	@Test
	public void theBodyIsLiftedByHalfTheWheelDiameter() {
		CarModel2Bin car = new CarModel2Bin(R.raw.mdl_cars_beetle, R.raw.mdl_cars_beetle_wh, 1.5f, 1.88f, 2.12f,
				1.15f, 2.5f, 0.7f, 1.5f, R.drawable.tex_cars_frogswagen, RuntimeEnvironment.getApplication());
		GLRecorder alone = new GLRecorder(), whole = new GLRecorder();
		car.carmodel.Draw(alone.gl);
		car.Draw(whole.gl, 0f, false);
		float[] from = GLRecorder.point(alone.draws.get(0), 0, 0, 0), to = GLRecorder.point(whole.draws.get(0), 0, 0, 0);
		// 0.35 is half of the 0.7 constructor argument. Only y may change; x and z must match the
		// body drawn alone.
		assertArrayEquals(new float[] {from[0], from[1] + 0.35f, from[2]}, to, 1e-5f);
	}
}
