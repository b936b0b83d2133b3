package com.lantadex.events;

/**
 * Type of PrintingActivity.currentCamera, which nothing assigns or reads.
 */
public class MyCamera {
}
