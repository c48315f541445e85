// The setup page pairs this phone with the TV; the console page reads and changes the TV's
// aggregation through /console/api/. The token from pairing is kept in localStorage.
'use strict';

const readOnly = ['progress', 'report', 'sites', 'subNames', 'paused', 'gate', 'hasRelayToken',
  'enabled', 'previousAddress', 'needsInstall', 'switchPending', 'siteOverrides'];

function $(id) { return document.getElementById(id); }

function say(text) { $('message').textContent = text || ''; }

async function api(path, body) {
  const init = { method: body === undefined ? 'GET' : 'POST',
    headers: { 'x-eldertv-token': localStorage.getItem('token') || '' } };
  if (body !== undefined) {
    init.headers['Content-Type'] = 'application/json';
    init.body = JSON.stringify(body);
  }
  const response = await fetch('/console/api/' + path, init);
  const text = await response.text();
  if (response.status === 401 && path !== 'pair') location.href = '/setup';
  if (!response.ok) throw new Error(text);
  return JSON.parse(text);
}

function item(text, button, onClick) {
  const li = document.createElement('li');
  li.textContent = text + ' ';
  if (button) {
    const b = document.createElement('button');
    b.textContent = button;
    b.addEventListener('click', onClick);
    li.appendChild(b);
  }
  return li;
}

function render(state) {
  $('enabled').checked = state.enabled;
  const p = state.progress;
  $('progress').textContent = p ? (p.running ? 'Running: ' : 'Last run: ') + p.stage : 'Never run';
  $('report').textContent = state.report ? JSON.stringify(state.report, null, 1) : '';
  const settings = Object.assign({}, state);
  readOnly.forEach(key => delete settings[key]);
  $('settings').value = JSON.stringify(settings, null, 1);
  const sites = $('sites');
  sites.textContent = '';
  state.sites.forEach(site => {
    const row = sites.insertRow();
    [site.key, site.name, site.aggregated ? 'yes' : 'no'].forEach(v => { row.insertCell().textContent = v; });
    const input = document.createElement('input');
    input.value = site.name;
    input.addEventListener('change', () => act(() => api('names', { save: true, rename: { key: site.key, name: input.value } })
      .then(out => out.state)));
    row.insertCell().appendChild(input);
  });
  $('paused').textContent = '';
  state.paused.forEach(site => $('paused').appendChild(item(site.name + ' (' + site.reason + ') until '
    + new Date(site.until).toLocaleString(), 'Resume', () => act(() => api('paused/resume', { key: site.key })))));
  $('gate').textContent = '';
  state.gate.forEach(jar => $('gate').appendChild(item(jar.source + ': ' + jar.reason)));
}

function renderDiscovery(status) {
  $('discoverStatus').textContent = status.running ? status.stage + ' ' + status.done + '/' + status.total
    : status.error ? 'Failed: ' + status.error : status.stage;
  const found = $('found');
  found.textContent = '';
  ['vod', 'live'].forEach(kind => ((status.cache || {})[kind] || []).forEach(source => {
    const li = item(kind + ': ' + (source.name || source.url) + ' ');
    const box = document.createElement('input');
    box.type = 'checkbox';
    box.dataset.kind = kind;
    box.dataset.url = source.url;
    li.prepend(box);
    found.appendChild(li);
  }));
}

async function act(call) {
  try {
    say('');
    const state = await call();
    if (state) render(state);
  } catch (e) {
    say(e.message);
  }
}

// Sends the chosen folder: a session for its name, then each file at its path inside it.
async function upload() {
  const files = Array.from($('folder').files);
  if (!files.length) return;
  const name = files[0].webkitRelativePath.split('/')[0];
  const headers = { 'x-eldertv-token': localStorage.getItem('token') || '' };
  const begin = await fetch('/upload/begin', { method: 'POST', headers: Object.assign({ 'Content-Type': 'application/json' }, headers),
    body: JSON.stringify({ type: $('uploadType').value, name: name }) });
  if (!begin.ok) throw new Error(await begin.text());
  const session = await begin.json();
  for (const file of files) {
    const form = new FormData();
    form.append('file', file);
    const path = file.webkitRelativePath.split('/').slice(1).join('/');
    const sent = await fetch('/upload/file?token=' + session.token + '&path=' + encodeURIComponent(path), { method: 'POST', headers: headers, body: form });
    if (!sent.ok) throw new Error(await sent.text());
  }
  $('uploaded').textContent = files.length + ' files are in ' + session.folder + ' on the TV.';
}

function setup() {
  $('pair').addEventListener('submit', async event => {
    event.preventDefault();
    try {
      const out = await api('pair', { code: $('code').value });
      localStorage.setItem('token', out.token);
      location.href = '/console';
    } catch (e) {
      say(e.message);
    }
  });
}

function consolePage() {
  $('enabled').addEventListener('change', () => act(() => api('enabled', { enabled: $('enabled').checked })));
  $('run').addEventListener('click', () => act(() => api('run', {})));
  $('save').addEventListener('click', () => act(() => api('settings', JSON.parse($('settings').value))));
  $('discover').addEventListener('click', () => api('discover', {}).then(renderDiscovery, e => say(e.message)));
  $('discoverForce').addEventListener('click', () => api('discover', { force: true }).then(renderDiscovery, e => say(e.message)));
  $('import').addEventListener('click', () => act(async () => {
    const body = { vod: [], live: [] };
    document.querySelectorAll('#found input:checked').forEach(box => body[box.dataset.kind].push(box.dataset.url));
    const out = await api('discover/import', body);
    $('imported').textContent = JSON.stringify({ added: out.added, skipped: out.skipped }, null, 1);
    return out.state;
  }));
  $('liveSearch').addEventListener('submit', event => {
    event.preventDefault();
    api('live/channels', { q: $('q').value }).then(out => { $('channels').textContent = JSON.stringify(out, null, 1); }, e => say(e.message));
  });
  $('table').addEventListener('click', () => api('live/table', {})
    .then(out => { $('liveTable').textContent = JSON.stringify(out, null, 1); }, e => say(e.message)));
  $('upload').addEventListener('click', () => upload().catch(e => say(e.message)));
  $('resetToken').addEventListener('click', () => api('token/reset', {})
    .then(out => { localStorage.setItem('token', out.token); say('Other phones must pair again.'); }, e => say(e.message)));
  act(() => api('state'));
  api('discover').then(renderDiscovery, () => {});
}

if ($("pair")) setup(); else consolePage();
