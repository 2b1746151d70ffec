package com.dorrifen.desdemonaxl.logic;

/**
 * Interface for the public methods of the 'Logic' Layer.
 */
public interface IStatsController {
    
}
