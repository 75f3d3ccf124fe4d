/*
 * The player's ship: each update it moves its sprite toward a target position, chooses a banking
 * frame from the horizontal offset to that target, slowly regains lost health and updates its
 * weapon level. setPosition only changes the target, so movement happens in update. Speed and
 * health come from the current ship's stats when the ship is built. intersects handles collisions
 * in both directions and hands weapon hit checks to the weapon level.
 */
package adn.topdownshooter;

import adn.components.PulseBehaviour;
import adn.gfx.AnimatedTexture;
import adn.gfx.Colour;
import adn.gfx.Vector3;
import adn.topdown.engine.GameObject;
import adn.topdown.engine.TopDownRenderer;
import adn.topdown.managers.ConstantManager;
import adn.topdown.managers.TextureManager;
import adn.topdownshooter.managers.ShipManager;
import adn.topdownshooter.managers.WeaponManager;

public class Ship extends GameObject {
	public static float SHIP_BASE_SPEED = 0.02f;
	public static float SHIP_GYRO_MULTIPLIER = 30.0f;
	public static int SHIP_BASE_HEALTH = 1;
	public static int SHIP_HEALTH_INC = 1;
	public static int SHIP_HEALTH_INC_DELAY = 1000;
	
	protected WeaponManager.WeaponLevel m_weaponLevel;
	protected float m_fCollisionOffset = 1.0f;
	protected Vector3 m_vecTargetPosition;
	
	private boolean m_bUltraSpeed = false;
	private boolean m_bGyroControl = false;
	private float m_fShipSpeed = 0.0f;
	private int m_nInitialHHealth = 0;

	private PulseBehaviour m_pulse = null;
	
	private long m_nHealthCounter = 0;
	
	protected Vector3 m_vecWeaponPos = Vector3.Zero();  
	
	
	public Ship( Vector3 _position, float radius) {
		this( _position, radius, 1.0f );
	}
	
	public Ship( Vector3 _position, float radius, float weaponScale) {
		super( _position, radius, 0, true );
		
		int textureId = R.drawable.spr5_ship2;
		
		// Get ship stats
		int armor = ShipManager.GetInstance().getShip().Armor;
		int engine = ShipManager.GetInstance().getShip().Engine;
		
		// With Engine 2 the speed is 0.02 * 5 = 0.1 per update.
		m_fShipSpeed = SHIP_BASE_SPEED * (engine + 3);
		
		if ( ConstantManager.GetInstance().get("DEBUG_HEALTH").equalsIgnoreCase("TRUE") ) {
			m_nHealth = 30000;
		} else {
			// Armor 0 gives 1 health and armor 4 gives 5.
			m_nHealth = SHIP_BASE_HEALTH * ( armor + 1);
		}
		
		m_nInitialHHealth = m_nHealth;

		m_baseSprite.setTexture( textureId );
		// Starts on the middle frame, which update treats as level flight when the frame count is
		// 5.
		m_baseSprite.setCurrentFrame( ((AnimatedTexture)TextureManager.GetInstance().get(textureId)).getTotalFrames() / 2 );
		m_baseSprite.setPosition( _position );
		m_vecTargetPosition = _position;
		
		
		m_pulse = new PulseBehaviour( Colour.White, Colour.Cyan, 3L );
		
		// Set the weapon this ship will use
		setWeapons(weaponScale);
	}
	
	/**
	 * Replaces the current weapon level, terminating the old one first; it is null only on the
	 * call from the constructor.
	 */
	public void setWeapons( float weaponScale ) {
		if ( m_weaponLevel != null ) {
			m_weaponLevel.terminate();
		}
		
		m_weaponLevel = WeaponManager.GetInstance().getLevel();
		m_weaponLevel.setDisplayScale( weaponScale );
	}
	
	public void startFiring() {
		m_weaponLevel.start();
	}
	
	public void stopFiring() {
		m_weaponLevel.stop();
	}
	
	public void setUltraSpeed() {
		m_bUltraSpeed = true;
	}
	
	public void enableGyroControl() {
		m_bGyroControl = true;
	}
	
	@Override
	public boolean update( long elapsedTime ) {
		m_vecWeaponPos = Vector3.Add( getSprite().getPosition(), new Vector3(0.0f, -0.01f, 0.0f));

		// Increase Health
		if ( m_nHealth < m_nInitialHHealth && m_nHealth != 0 ) {
			m_nHealthCounter += elapsedTime;
			
			// Time builds up across updates: at 16 per update, the 63rd update brings the counter
			// to 1008, which adds one health point, and the leftover time is discarded.
			if ( m_nHealthCounter > SHIP_HEALTH_INC_DELAY ) {
				m_nHealth += SHIP_HEALTH_INC;
				m_nHealthCounter = 0;
			}
		}

		
		Vector3 direction = Vector3.Subtract( m_vecTargetPosition, m_baseSprite.getPosition() );
        // Under gyro control the step becomes a fraction of the distance rather than a distance,
        // so engine 2 gives 0.025, which closes 2.5% of the gap each update.
        float step = ( m_bGyroControl ? m_fShipSpeed * 0.25f : m_fShipSpeed );
        
        // Ultra speed overrides both modes with a fixed 0.2.
        if (m_bUltraSpeed) step = SHIP_BASE_SPEED * 10.0f;
        
		// Pick the banking frame from the horizontal distance to the target
		if ( Math.abs(direction.X) > 0.04f ) {
			m_baseSprite.setCurrentFrame( direction.X > 0.0f ? 0 : 4 );
		} else if ( Math.abs(direction.X) > 0.02f ) {
			m_baseSprite.setCurrentFrame( direction.X > 0.0f ? 1 : 3 );
		} else {
			m_baseSprite.setCurrentFrame( 2 );
		}

        // Outside gyro control the step is capped at the remaining distance to the target and
        // taken along the unit direction; under gyro control the ship closes a share of the
        // distance.
        if ( !m_bGyroControl && step > direction.Length() ) {
            step = direction.Length();
        }
        if ( !m_bGyroControl ) {
            direction.Normalize();
        }
        
        direction.Multiply( step );
        m_baseSprite.getPosition().Add( direction );

		m_baseSprite.setColour( m_pulse.update( elapsedTime ) );
		
        // update weapons
        m_weaponLevel.update( m_vecWeaponPos, elapsedTime );
        m_vecWeaponPos = Vector3.Add( getSprite().getPosition(), Vector3.Zero() ); 
        
		return true;
	}

	public void render(TopDownRenderer renderer) {
		renderer.renderSprite( getSprite() );
	}
	
	@Override
	public boolean intersects(GameObject object) {
		int healthDecrease = 1;
		boolean shootable = true;
		
        if ( object instanceof FlyingObject ) {
        	healthDecrease = ((FlyingObject)object).getCollisionDamage();
        	shootable = ((FlyingObject)object).isShootable();
        }
        
        // Only an object with non-negative health can collide; the ship takes that object's
        // collision damage, or 1 for any other type, and the object loses 1000.
        if ( object.intersects( this, m_fCollisionOffset ) && object.getHealth() >= 0  ) {
        	decreaseHealth( healthDecrease );
        	object.decreaseHealth(1000);
        }
		
		// Shoot player's bullets to others
		if ( shootable && object.getHealth() >= 0 ) {
			m_weaponLevel.intersects( object );
		}
		
		// The result is always false.
		return false;
	}
	
	
	@Override
	public void setPosition(Vector3 _position) {
		// The sprite does not move here; update walks it toward this target over later frames.
		m_vecTargetPosition = _position;
	}
	
	@Override
	public int getHealth() {
		return m_nHealth;
	}

	@Override
	public void decreaseHealth(int decrease) {
		super.decreaseHealth(decrease);
		
		// The colour pulse plays only when the damage is positive.
		if ( decrease > 0 ) {
			m_pulse.pulse();
		}
	}
}
