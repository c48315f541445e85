// Runs in a web channel's page: plays its video over the whole page, tells the app through
// LiveBridge that it plays (or that the page has no video) and which quality levels the page
// offers (elements with data-quality), and lets the app pick one with __live.quality(level).
(function () {
  if (window.__live) return;
  function levels() {
    var found = [];
    var items = document.querySelectorAll('[data-quality]');
    for (var i = 0; i < items.length; i++) found.push(items[i].getAttribute('data-quality'));
    return found;
  }
  window.__live = {
    quality: function (level) {
      var items = document.querySelectorAll('[data-quality]');
      for (var i = 0; i < items.length; i++) if (items[i].getAttribute('data-quality') === level) items[i].click();
    }
  };
  var tries = 0;
  var timer = setInterval(function () {
    var video = document.querySelector('video');
    if (video) {
      clearInterval(timer);
      video.style.cssText = 'position:fixed;left:0;top:0;width:100vw;height:100vh;z-index:2147483647;background:#000;object-fit:contain';
      document.body.style.overflow = 'hidden';
      var started = video.play();
      if (started && started.catch) started.catch(function () {});
      LiveBridge.onState('playing');
      LiveBridge.onQualities(JSON.stringify(levels()));
    } else if (++tries > 60) {
      clearInterval(timer);
      LiveBridge.onState('novideo');
    }
  }, 500);
})();
