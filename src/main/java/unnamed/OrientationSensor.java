/*
 * Turns rotation-vector events into a 4x4 rotation matrix fitted to the display rotation and taken
 * relative to the first reading, then passes it with the roll angle to the listeners.
 * rotationMatrix is both work buffer and output, and remappedMatrix holds copies because the remap
 * and multiply calls need separate input and output arrays.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.view.Display;
import android.view.Surface;

/**
 * 旋转矢量传感器 → 按屏幕方向重映射的旋转矩阵，以首次读数为基准，连同翻滚角 (rad) 分发给监听者。
 */
public final class OrientationSensor implements SensorEventListener {

    /** 旋转矩阵，最终结果交给监听者。 */
    public final float[] rotationMatrix = new float[16];
    /** 重映射与相乘用的中间矩阵。 */
    public final float[] remappedMatrix = new float[16];
    /** 由首次读数得到的基准矩阵。 */
    public final float[] referenceMatrix = new float[16];

    /**
     * Holds azimuth, pitch and roll from getOrientation; only index 2 is read.
     */
    public final float[] orientation = new float[3];
    public final Display display;
    /**
     * Must hold at least two entries, since onSensorChanged indexes 0 and 1 directly.
     */
    public final OrientationListener[] listeners;
    /** 是否已记录基准矩阵。 */
    public boolean initialized;

    /**
     * @param display   用于读取屏幕方向
     * @param listeners 共享同一 rotationMatrix，零复制
     */
    public OrientationSensor(Display display, OrientationListener... listeners) {
        this.display = display; this.listeners = listeners;
    }

    /**
     * 精度变化无需处理。
     */
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // A 16-entry array gets a 4x4 matrix, the form the OpenGL Matrix calls below expect.
        SensorManager.getRotationMatrixFromVector(this.rotationMatrix, event.values);
        switch (this.display.getRotation()) {
            case Surface.ROTATION_0:
                break;
            case Surface.ROTATION_90:
                // The copy comes first because remapCoordinateSystem cannot write into its own
                // input array.
                System.arraycopy(this.rotationMatrix, 0, this.remappedMatrix, 0, this.remappedMatrix.length);
                SensorManager.remapCoordinateSystem(this.remappedMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, this.rotationMatrix);
                break;
            case Surface.ROTATION_180:
                System.arraycopy(this.rotationMatrix, 0, this.remappedMatrix, 0, this.remappedMatrix.length);
                SensorManager.remapCoordinateSystem(this.remappedMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, this.rotationMatrix);
                break;
            case Surface.ROTATION_270:
                System.arraycopy(this.rotationMatrix, 0, this.remappedMatrix, 0, this.remappedMatrix.length);
                SensorManager.remapCoordinateSystem(this.remappedMatrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, this.rotationMatrix);
                break;
            default:
                Asserts.fail();
                return;
        }

        // Output goes to remappedMatrix, so rotationMatrix keeps the display-aligned matrix for
        // the steps that follow.
        SensorManager.remapCoordinateSystem(this.rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_MINUS_Z, this.remappedMatrix);
        SensorManager.getOrientation(this.remappedMatrix, this.orientation);
        final float roll = this.orientation[2];
        Matrix.rotateM(this.rotationMatrix, 0, 90, 1, 0, 0);
        // Only the first event fills referenceMatrix; every later frame is multiplied against that
        // same starting pose.
        if (!this.initialized) { MatrixUtils.invert(this.referenceMatrix, this.rotationMatrix); this.initialized = true; }
        System.arraycopy(this.rotationMatrix, 0, this.remappedMatrix, 0, this.remappedMatrix.length);
        // multiplyMM output is undefined when it overlaps an input, so the copy just above is
        // needed.
        Matrix.multiplyMM(rotationMatrix, 0, remappedMatrix, 0, referenceMatrix, 0);
        // 只通知前两个监听者
        for (int i = 0; i < 2; i++) listeners[i].onOrientationChanged(rotationMatrix, roll);
    }

}
